package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.MSTRTester.utils.StringUtils;
import com.ralrerix.matester.IntegrityManagerException;

import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Splits a SQL script into passes by feeding its tokens one at a time through the state automaton
 * held in SQLParserState. A nested SELECT or WITH inside brackets saves the enclosing state on
 * nestedStates and parses into a fresh state until its closing bracket.
 */
public class SQLParser
{
	private SQLParserState state;
	private Stack<SQLParserState> nestedStates;
	
	/**
	 * Builds a MultiPassSQL2 with one single-pass entry per top-level factory collected in
	 * state.sqlPasses. Every failure, including runtime exceptions, is rethrown as
	 * IntegrityManagerException tagged with the last token's offset.
	 */
	public MultiPassSQL2 parse(String sql) throws IntegrityManagerException
	{
		// Whitespace and ';' are dropped as separators and never reach handleElement. The inner
		// tokenizer then also returns brackets, commas and single quotes as tokens of their own.
		StringTokenizer st = new StringTokenizer(sql, "\n\t\r ;");
		// Starts at -1 until the first token is located; the first indexOf search begins at offset 0.
		int position = -1;
		int searchFrom = 0;
		state = new SQLParserState();
		MultiPassSQL2 mp = new MultiPassSQL2();
		nestedStates = new Stack<SQLParserState>();
		try
		{
			while (st.hasMoreTokens()) {
				StringTokenizer st2 = new StringTokenizer(st.nextToken(), "(),'",
						true);
				while (st2.hasMoreTokens()) {
					String token = st2.nextToken();
					// Each token is located by searching forward from the end of the previous
					// match, so offsets only grow. For example, in "a, a" the second "a" is
					// searched for from offset 2 and found at 3, not at 0.
					position = sql.indexOf(token, searchFrom);
					searchFrom = position + token.length();
	
					handleElement(sql, token, position);
	
				}
			}
		}
		catch(Throwable ime)
		{
    	// Reports the offset of the last token located, so the message points near the failing
    	// token.
    	throw new IntegrityManagerException("At index: " + position + " error:" + ime.getMessage());
		}
		
		// Resolution happens once, after all tokens are consumed, so it sees every pass, including
		// nested ones added along the way.
		state.sqlPasses.resolve();
		for (int i = 0; i < state.sqlPasses.size(); i++) {
			mp.addSQLPass(state.sqlPasses.get(i).getSinglePassSQL());
		}
		return mp;
	}

	/**
	 * Advances the automaton by one token and updates the current factory according to the state
	 * reached. States are compared with ==, so a state name must be the identical String instance
	 * as the literal used here; an equal copy would match no branch.
	 */
	private void handleElement(String sql, String element, int position) throws IntegrityManagerException {
		// Inside a quoted literal the automaton is not moved, so the previous state is re-handled
		// and the token goes into the same clause.
		String newState = state.mAutomaton.getCurrentState();
		if(!state.isInsideQuote && !state.isInsideDoubleQuote)
			newState = state.mAutomaton.move(element.toUpperCase());
		
		// Square-bracket tracking only decides whether quote characters count, so a quote inside
		// [..] does not toggle the quoted-literal mode.
		if(element.startsWith("["))
			state.isInsideSquareBracket = true;
		if(element.endsWith("]"))
			state.isInsideSquareBracket = false;
		if(element.equals("'") && !state.isInsideSquareBracket)
			state.isInsideQuote = !state.isInsideQuote;
		if(element.equals("\"") && !state.isInsideSquareBracket)
			state.isInsideDoubleQuote = !state.isInsideDoubleQuote;
		
		// A SELECT met while a FROM or WHERE bracket is open starts a subquery. The outer state is
		// saved and rolled back to its previous automaton state, so parsing can resume there after
		// the matching ')'.
		if (newState == "S1")	// entering a select
		{
			boolean isNestedSQL = false;
			if (state.fromOpenBracket > 0
					|| state.whereOpenBracket > 0) {
				
				// Only a subquery in FROM stands for a table of the outer query, so only that case
				// records a placeholder table.
				if(state.fromOpenBracket > 0)
					state.selectSQL.addTables("nestedTable");
				
				nestedStates.push(state);
				state.mAutomaton.rollback();
				state = new SQLParserState();
				state.mAutomaton.moveToState("S1");
				isNestedSQL = true;
			}
			
			state.selectSQL = new SelectSQLFactory();
			state.selectSQL.setStartPosition(position);
			state.selectSQL.expectNewColumn();

			if (!isNestedSQL) {
				// Only a top-level SELECT can be linked. A nested SELECT is always added as a
				// separate pass, and the outer query holds it through addNestedSQL when its
				// bracket closes.
				if (state.linkNextStatement) // must link the previous sql with this select. For example INSERT.. followed by a SELECT... or CREATE TABLE.. "AS" SELECT..
				{
					// Takes the pass added last. This needs at least one earlier pass, which is
					// the CREATE, INSERT or SELECT that set linkNextStatement.
					Object factory = state.sqlPasses
							.get(state.sqlPasses.size() - 1);
					if (factory instanceof CreateSQLFactory) {
						CreateSQLFactory createSQLFactory = (CreateSQLFactory) factory;
						createSQLFactory.setInnerSelect(state.selectSQL);
					}
					else if (factory instanceof InsertSQLFactory) {
						InsertSQLFactory insertSQLFactory = (InsertSQLFactory) factory;
						insertSQLFactory.addInnerSelect(state.selectSQL);
					}
					else if (factory instanceof SelectSQLFactory) {
						// After a UNION, the new SELECT becomes its own pass rather than being
						// merged into the previous one.
						state.sqlPasses.add(state.selectSQL);
					}
					state.linkNextStatement = false;

				} else {
					state.sqlPasses.add(state.selectSQL);
				}
			}
			else {
				state.sqlPasses.add(state.selectSQL);	// Add nested sql
			}
			
			// The main SELECT of a WITH statement is reached only when no WITH bracket is still
			// open.
			if(state.isInWithStatement && state.withOpenBracket==0) {                 // For WITH... statements add the corresponding temporary tables and have them correct start position
				state.isInWithStatement = false;
				// Each temporary table's SELECT sits just before the main SELECT in sqlPasses.
				// Removing index size-2 once per name moves them, in reverse order, under the main
				// SELECT. For example, with passes [t1, t2, main], t2 is moved first and then t1.
				for(@SuppressWarnings("unused") String tempTableName : state.withTempTableNames) {
					SQLFactory factory = state.sqlPasses.remove(state.sqlPasses.size() - 2);
					state.selectSQL.addNestedSQL(factory);
				}
				state.withTempTableNames.clear();
				// The pass then spans from the WITH keyword, not from the SELECT keyword.
				state.selectSQL.setStartPosition(state.mWithKeywordPosition);
			}
			
		} else if (newState == "S53")	// ANY column
		{
			state.selectSQL.appendToCurrentColumn(element);
		} else if (newState == "S51")	// open braces
		{
			state.selectOpenBracket++;
			state.openBrackets.push("S52");
			state.selectSQL.appendToCurrentColumn(element);
		} else if (newState == "S52")	// closing braces
		{
			handleCloseBracket(element,position);
		} else if (newState == "S6")	// new column
		{
			// A comma inside a bracketed expression separates function arguments, not columns. The
			// automaton is rolled back and the comma is kept in the current column.
			if (state.selectOpenBracket != 0) {
				state.mAutomaton.rollback();
				state.selectSQL.appendToCurrentColumn(element);

			} else {
				state.selectSQL.expectNewColumn();
			}
		} else if (newState == "S7")	// next to new column
		{
			if (state.selectOpenBracket != 0) {
				state.mAutomaton.rollback();
				state.selectSQL.appendToCurrentColumn(element);
			}
		} else if (newState == "S8")	// INTO 
		{
			state.selectSQL.setIntoTable(element);
			state.selectSQL.setEndPosition(position + element.length());
		} else if (newState == "S76")	// INTO next
		{
			state.selectSQL.setEndPosition(position + element.length());
		} else if (newState == "S9")	// next to FROM clause 
		{
			// A FROM inside brackets is kept as column text, for example in a function argument
			// such as EXTRACT(YEAR FROM d).
			if (state.selectOpenBracket != 0) {
				state.mAutomaton.rollback();
				state.selectSQL.appendToCurrentColumn(element);
			}else
				state.selectSQL.setFromIndex(position);
		} 
		else if (newState == "S26")	// FROM table 
		{			
			state.selectSQL.addTables(element);
			state.selectSQL.setEndPosition(position + element.length());
		} else if (newState == "S11")	// Table alias, in a from clause
		{
			state.selectSQL.addTableAlias(element);
			state.selectSQL.setEndPosition(position + element.length());		
		} else if (newState == "S62")	// open braces in FROM clause
		{
			state.openBrackets.push("S63");
			state.fromOpenBracket++;
		} else if (newState == "S63")	// close braces in FROM clause
		{
			handleCloseBracket(element,position);
		} 
		else if (newState == "S59")	// Full Outer join
		{
			state.selectSQL.setHasOuterJoin(true);
			state.selectSQL.setIsFullOuterJoin(true);
			state.selectSQL.addJoinKeyword(element);
		} 
		else if (newState == "S56")	// Left outer join
		{
			state.selectSQL.setHasOuterJoin(true);
			state.selectSQL.setIsFullOuterJoin(false);
			state.selectSQL.addJoinKeyword(element);
		} 
		else if (newState == "S57")	// Right outer join
		{
			state.selectSQL.setHasOuterJoin(true);
			state.selectSQL.setIsFullOuterJoin(false);
			state.selectSQL.addJoinKeyword(element);
		} 
		else if (newState == "S58")	// Outer join
		{
			state.selectSQL.setHasOuterJoin(true);
			state.selectSQL.addJoinKeyword(element);
		} 
		else if (newState == "S54")	// right JOIN
		{
			state.selectSQL.addJoinKeyword(element);
		}
		else if (newState == "S55")	// left JOIN
		{
			state.selectSQL.addJoinKeyword(element);
		}
		else if (newState == "S10")	// INNER JOIN
		{
			state.selectSQL.addJoinKeyword(element);
			state.selectSQL.expectNewJoin();
		} 
		else if (newState == "S12")	// ON
		{
			state.selectSQL.processOn(element);
		} 
		else if (newState == "S29")	// ON (
		{
			// ON brackets are counted, so the join condition ends only when the count returns to
			// zero.
			state.openBrackets.push("S30");
			state.onJoinOpenBracket++;
		}
		else if (newState == "S13")	// next to ON
		{
			state.selectSQL.addConditions(element);
			if(element.equals("("))
				state.onJoinOpenBracket++;								
			state.selectSQL.setEndPosition(position + element.length());				
		} 
		else if (newState == "S60")	// In ON
		{
			state.selectSQL.processWhereOperator(element);
		} 
		else if (newState == "S61")	// In ON (
		{
			state.selectSQL.processWhereOperator(element);
		} 
		else if (newState == "S30")	// in ON )
		{
			handleCloseBracket(element,position);
			state.selectSQL.setEndPosition(position + element.length());		
		} 
		else if (newState == "S14")	// In WHERE CLAUSE
		{
			state.selectSQL.processWhere();		
			state.selectSQL.setWhereIndex(position);  
		} 
		else if (newState == "S15")	// Operand
		{
			state.selectSQL.addConditions(element);		
			state.selectSQL.setEndPosition(position + element.length());
		} 
		else if (newState == "S50")	// Comma separated operant
		{
			state.selectSQL.addConditions(element);	// TO-DO add comma seperated
		} 
		else if (newState == "S16")	// Basic Operator
		{
			state.selectSQL.processWhereOperator(element);
		} 
		else if (newState == "S17")	// IN / EXISTS / BETWEEN OPERATOR
		{
			state.selectSQL.processWhereOperator(element);
		}
		else if (newState == "S48")	// NULL / LIKE/ NOT NULL 
		{
			state.selectSQL.addConditions(element);											
		}
		else if (newState == "S68")	// NOT
		{
			state.selectSQL.addConditions(element);											
		}
		else if (newState == "S70")	// THEN / ELSE
		{
			state.selectSQL.addConditions(element);											
		}
		else if (newState == "S69")	// WHEN / CASE
		{
			state.selectSQL.addConditions(element);											
		}
		else if (newState == "S21")	// WHERE (
		{
			state.openBrackets.push("S22");
			state.whereOpenBracket++;
			state.selectSQL.addConditions(element);								
		} 
		else if (newState == "S22")	// WHERE )
		{
			handleCloseBracket(element,position);								
		} 
		else if (newState == "S18")	// GROUP
		{
			state.selectSQL.setGroupByIndex(position);
		} 
		else if (newState == "S19")	// BY 
		{
			state.selectSQL.expectNewGroupBy();
		} 
		else if (newState == "S23")	// group by column
		{								
			state.selectSQL.appendGroupBy(element);
			state.selectSQL.setEndPosition(position + element.length());
		} 
		else if (newState == "S36")	// next to group by column 
		{	
			state.selectSQL.expectNewGroupBy();	
		} 
		else if (newState == "S64")	// group by clause open brace
		{
			state.openBrackets.push("S65");
			state.groupByOpenBracket++;
			state.selectSQL.appendGroupBy(element);
		}
		else if (newState == "S65")	// group by clause close brace
		{
			handleCloseBracket(element,position);
		} 
		else if (newState == "S20")	// HAVING  
		{
			state.selectSQL.setHavingIndex(position);
					
		} 
		else if (newState == "S40")	// having ( 
		{
			state.openBrackets.push("S41");
			state.havingOpenBracket++;
			state.selectSQL.addHavingConditions(element);
		} 
		else if (newState == "S41")	// having )
		{
			handleCloseBracket(element,position);
		} 
		else if (newState == "S45")	// having A=B
		{
			state.selectSQL.addHavingConditions(element);
			state.selectSQL.setEndPosition(position + element.length());
		} 
		else if (newState == "S88" || newState == "S89" || newState == "S90")	// || && !
		{
			state.selectSQL.addHavingConditions(element);
			state.selectSQL.setEndPosition(position + element.length());
		} 
		else if (newState == "S27")	// having operator
		{
			// At depth 0 the operator splits the HAVING condition. Inside brackets it is kept as
			// condition text.
			if(state.havingOpenBracket == 0)
				state.selectSQL.processHavingOperator(element);
			else
				state.selectSQL.addHavingConditions(element);
		}
		else if (newState == "S28")	// having operator
		{
			if(state.havingOpenBracket == 0)
				state.selectSQL.processHavingOperator(element);
			else
				state.selectSQL.addHavingConditions(element);
		} 
		else if (newState == "S38")	// ORDER
		{
			state.selectSQL.setOrderByIndex(position);
		} 
		else if (newState == "S39")	// BY
		{
			// nothing to do
		} 
		else if (newState == "S25")	// next to order by
		{
			state.selectSQL.addOrderByCols(element);

			state.selectSQL.setEndPosition(position + element.length());
		} 
		else if (newState == "S74")	// (ASC/DESC)
		{
			state.selectSQL.addOrderByType(element);								
			state.selectSQL.setEndPosition(position + element.length());
		} 
		else if (newState == "S67")	// UNION
		{
			// The SELECT that follows a UNION is recorded as its own pass, through the
			// linkNextStatement branch above.
			state.linkNextStatement = true;
		} 
		else if (newState == "S72")	// union open parathesis
		{
			state.openBrackets.push("S73");
			state.unionOpenBracket++;
		} 
		else if (newState == "S73")	// union close parathesis
		{
			handleCloseBracket(element,position); 
		}
		else if (newState == "S78")	// On WITH statement
		{
			// A WITH inside an open FROM or WHERE bracket starts a nested statement, handled the
			// same way as a nested SELECT.
			if (state.fromOpenBracket > 0			// if WITH statement is appended to an ongoing SELECT statement
					|| state.whereOpenBracket > 0) {
				
				if(state.fromOpenBracket > 0)
					state.selectSQL.addTables("nestedTable");
				
				// The order here differs from the SELECT case, but the same state object is rolled
				// back and pushed either way.
				state.mAutomaton.rollback();
				nestedStates.push(state);
				state = new SQLParserState();
				state.mAutomaton.moveToState("S78");
			}
			
			state.isInWithStatement = true;		// Update state
			state.mWithKeywordPosition = position;
		} 
		else if (newState == "S79")	// On temporary table name
		{
			state.withTempTableNames.add(element);	// Update state
		} 
		else if (newState == "S81")	// On WITH TEMP_TABLE ( ...)
		{
			state.openBrackets.push("S82");
			state.withOpenBracket++;
		} 
		else if (newState == "S82")	// On WITH TEMP_TABLE ( ...)
		{
			handleCloseBracket(element,position);
		} 
		else if (newState == "D1")	// first in DROP statement
		{
			state.dropSQL = new DropSQLFactory();
			state.dropSQL.setStartPosition(position);
			state.sqlPasses.add(state.dropSQL);
		}
		else if (newState == "D2")	// not to be processed
		{
		}
		else if (newState == "D3")	// table name in DROP statement
		{
			state.dropSQL.setTableName(element);
			state.dropSQL.setEndPosition(position + element.length());
		}
		else if (newState == "A1")	// Non SQL start
		{
			state.nonSQL = new NonSQLFactory();
			state.nonSQL.setStartPosition(position);
			state.sqlPasses.add(state.nonSQL);
			// The count of '[' minus ']' across tokens decides whether a later terminator really
			// ends the non-SQL block.
			state.analyticalOpenSquareBracket += StringUtils.findNumberOfOccurrence(element, "[")
					- StringUtils.findNumberOfOccurrence(element, "]");
		}
		else if (newState == "A2")	// Non SQL in progress
		{
			state.analyticalOpenSquareBracket += StringUtils.findNumberOfOccurrence(element, "[")
			- StringUtils.findNumberOfOccurrence(element, "]");
		}
		else if (newState == "A3")	// ";" within Non SQL, Terminate
		{
			state.analyticalOpenSquareBracket += StringUtils.findNumberOfOccurrence(element, "[")
			- StringUtils.findNumberOfOccurrence(element, "]");
			
			// While square brackets remain open, the terminator is part of the content. Rolling
			// back keeps the automaton inside the block.
			if(state.analyticalOpenSquareBracket != 0)
				state.mAutomaton.rollback();
			else
			{
				state.nonSQL.setEndPosition(position + element.length());
				// Stores the exact original text by offset, so whitespace and separators that the
				// tokenizer dropped are kept.
				state.nonSQL.setSQL(sql.substring(state.nonSQL.startPosition, state.nonSQL.endPosition));
			}
		}
		else if (newState == "A4")	// Ignorable state
		{
			state.nonSQL = new NonSQLFactory();
			state.nonSQL.setStartPosition(position);
			state.nonSQL.appendSQL(element);
			state.sqlPasses.add(state.nonSQL);
		}
		else if (newState == "A5")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A6")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A12")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A7")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A8")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A9")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A10")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A11")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A12")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A13")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
			state.nonSQL.setEndPosition(position + element.length());
		}
		else if (newState == "A14")	// Ignorable state
		{
			state.nonSQL = new NonSQLFactory();
			state.nonSQL.setStartPosition(position);
			state.nonSQL.appendSQL(element);
			state.sqlPasses.add(state.nonSQL);
			state.nonSQL.setEndPosition(position + element.length());
		}
		else if (newState == "A15")	// Ignorable state
		{
			state.nonSQL = new NonSQLFactory();
			state.nonSQL.setStartPosition(position);
			state.nonSQL.appendSQL(element);
			state.sqlPasses.add(state.nonSQL);
		}
		else if (newState == "A16")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A17")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A18")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
		}
		else if (newState == "A19")	// Ignorable state
		{
			state.nonSQL.appendSQL(element);
			state.nonSQL.setEndPosition(position + element.length());
		}
		else if(newState == "C1")
		{
			// handle CREATE
			state.createSQL = new CreateSQLFactory();
			state.createSQL.setStartPosition(position);
			state.sqlPasses.add(state.createSQL);
		}
		else if(newState == "C27")
		{
			// handle PK
			state.createSQL.appendTableAttribute(element);
		}
		else if(newState == "C2")
		{
			// handle params opening braces
			state.createSQL.expectNewAttribute();
		}
		else if(newState == "C3")
		{
			// table name of the CREATE statement
			state.createSQL.setTableName(element);
		}
		else if(newState == "C30")
		{
			// for stored procedure
			state.createSQL.setTableName(element);
			
		}
		else if(newState == "C31")
		{
			// for stored procedure
			state.createSQL.setTableName(element);

		}
		else if(newState =="C4")
		{
				// Do nothing!
		}
		else if(newState =="C5")
		{
			// handle the column names
			state.createSQL.addColumn(element);
			// The column name is kept until its data type arrives in state C6, which then clears
			// it.
			state.columnName = element;
		}
		else if(newState =="C6")
		{
			// handle the datatypes; once the type is set, later words such as NOT NULL join it
			if (state.columnName == null)
				state.createSQL.appendToColumnType(" " + element);
			else
				state.createSQL.setColumnType(state.columnName, element);
			state.columnName = null;
		}
		else if(newState =="C7")
		{
			// end of create sql reached ;
			state.createSQL.setEndPosition(position + element.length());
			
		}
		else if(newState =="C8")
		{
			// nothing to do
		}
		else if(newState =="C10")
		{
			state.createSQL.appendToColumnType(element);
			
		}
		else if(newState =="C11")
		{
			state.createSQL.appendToColumnType(element);
			
		}
		else if(newState =="C14")
		{
			state.createSQL.appendToColumnType(element);
			
		}
		else if(newState =="C13")
		{
			state.createSQL.appendToColumnType(element);
			
		}
		else if(newState =="C12")
		{
			state.createSQL.appendToColumnType(element);
		}
		else if (newState == "C34")	// FROM token
		{
			state.createSQL.appendTableAttribute(element);
		}
		else if (newState == "C15")	// BRACES token
		{
			state.createSQL.appendTableAttribute(element);
		}
		else if (newState == "C16")	// closing token
		{
			// start collecting other tokens
			state.createSQL.expectNewAttribute();
		}
		else if (newState == "C18")	// semi-colon
		{
			// handle the end of create sql
			state.createSQL.appendTableAttribute(element);
			state.createSQL.setEndPosition(position + element.length());
		}
		else if (newState == "C19")	// func args
		{
			// handle the argument inside the functions
			state.createSQL.expectNewAttribute();
		}
		else if(newState == "C17")	// AS
		{
			// The SELECT that follows the AS becomes the inner select of this CREATE, not a
			// separate pass.
			state.linkNextStatement = true;	// Handle 'AS' and continue altering linkNextStatement till we encounter an SELECT
		}
		else if(newState == "I1")
		{
			// handle INSERT TABLE
			state.insertSQL = new InsertSQLFactory();
			state.insertSQL.setStartPosition(position);
			state.sqlPasses.add(state.insertSQL);
		}
		else if(newState == "I2")
		{
			// not to process select here State
		}
		else if(newState =="I3")
		{
			// handle the merge to field
			state.insertSQL.setTableName(element);
			// A SELECT that follows the table name supplies the rows for this INSERT. A VALUES
			// clause clears this flag.
			state.linkNextStatement = true;	// We should merge this with select
		}
		else if(newState =="I4")
		{
			// at "VALUES"
			// TO-DO mark the end
			state.linkNextStatement = false;
			state.insertSQL.expectNewValue();
		}
		else if(newState =="I5")
		{
			
		}
		else if(newState =="I10")
		{
			state.insertOpenBracket++;
			state.insertSQL.append(element);
		}
		else if(newState =="I6")
		{
			state.insertSQL.append(element);
		}
		else if(newState =="I7")
		{
			// Only a comma at bracket depth 0 separates values. Commas inside nested brackets stay
			// in the value text.
			if(state.insertOpenBracket ==0)
				state.insertSQL.expectNewValue();
			else
				state.insertSQL.append(element);
		}
		else if(newState =="I11")
		{
			// A ')' at depth 0 closes the VALUES list. The automaton is forced to state I9 so
			// later tokens only extend the end offset.
			if(state.insertOpenBracket > 0)
			{
				state.insertOpenBracket--;
				state.insertSQL.append(element);
			}
			else
			{
				state.mAutomaton.moveToState("I9");
				state.insertSQL.setEndPosition(position + element.length());
			}

		}
		else if(newState =="I9")
		{
			state.insertSQL.setEndPosition(position + element.length());
		}
	}

	/**
	 * Called when a ')' closes a nested statement. It merges the nested SELECT into the saved
	 * outer state, or, with nothing saved, closes a UNION bracket.
	 */
	private void handleNestedSelectCloseBracket() throws IntegrityManagerException
	{
		// Having no saved outer state is valid only while a UNION bracket is open. Any other
		// unmatched ')' is a parse error.
		if (nestedStates.size() == 0) { // nested select bracket over, for union, in state "S73", nested states is 0
			if (state.unionOpenBracket <= 0)
				throw new IntegrityManagerException("parsing error - nested select expected");
			else {
				state.unionOpenBracket--;
				state.mAutomaton.moveToState("S73");
			}
		} else { // nested select bracket over, end of the nested select detected
			SelectSQLFactory nestedSelect = state.selectSQL;
			state = nestedStates.pop();
			state.selectSQL.addNestedSQL(nestedSelect);
			// The outer state's pending bracket is the one that opened the subquery. Popping it
			// moves the outer automaton past the ')' and keeps that clause's count balanced.
			if (state.openBrackets.size() > 0) {
				String closeBracketState = state.openBrackets.pop();
				if (closeBracketState == "S63") {
					state.mAutomaton.moveToState("S63");
					state.fromOpenBracket--;
				} else if (closeBracketState == "S22") {
					state.mAutomaton.moveToState("S22");
					state.whereOpenBracket--;
				} else if (closeBracketState == "S73") {
					state.mAutomaton.moveToState("S73");
					state.unionOpenBracket--;
				} else if (closeBracketState == "S82") {
					state.mAutomaton.moveToState("S82");
					state.withOpenBracket--;
				}
			}
		}		
	}
	
	/**
	 * Matches a ')' to the most recent '(' of the current statement, using the state pushed when
	 * that bracket opened.
	 */
	private void handleCloseBracket(String element, int position) throws IntegrityManagerException
	{
		if (state.openBrackets.size() > 0) {
			String closeBracketState = state.openBrackets.pop();
			if (closeBracketState == "S52") {
				state.selectOpenBracket--;
				state.selectSQL.appendToCurrentColumn(element);
			} else if (closeBracketState == "S63") {
				state.fromOpenBracket--;
				// A negative FROM count means this ')' belongs to the enclosing statement, so it
				// closes the nested SELECT.
				if(state.fromOpenBracket < 0 && nestedStates.size() > 0) {	// If Nested SQL reached end, but it is ambiguous if it is within Select-stmt BRACKETS or WITH-STATEMENT BRACKETS. So, rollback to previous state and handle this end-bracket on that state
					handleNestedSelectCloseBracket();
				}
			} else if (closeBracketState == "S30") {
				state.onJoinOpenBracket--;
				if (state.onJoinOpenBracket == 0) {
					state.selectSQL.setEndPosition(position + element.length());
				} else {
					state.selectSQL.addConditions(element);
					state.mAutomaton.rollback();
				}
				// The count is checked only after the element has been handled, so a surplus ')'
				// is first recorded and then reported.
				if (state.onJoinOpenBracket < 0)
					throw new IntegrityManagerException(
							"parse error, join bracket count is "
									+ state.onJoinOpenBracket);
			} else if (closeBracketState == "S22") {
				// At depth 0, a WHERE ')' cannot close a condition bracket of this query. It
				// closes the subquery that this state is parsing.
				if (state.whereOpenBracket == 0) { // In Nested WHERE statement, end of nested SQL reached
					handleNestedSelectCloseBracket();
				} else {
					state.selectSQL.addConditions(element);
					state.whereOpenBracket--;
					if (state.whereOpenBracket == 0) {
						state.selectSQL.setEndPosition(position + element.length());
					}						
				}
			} else if (closeBracketState == "S65") {
				if (state.groupByOpenBracket == 0) {
					handleNestedSelectCloseBracket();
				} else {
					state.selectSQL.appendGroupBy(element);
					state.groupByOpenBracket--;
					if (state.groupByOpenBracket == 0) {
						state.selectSQL.setEndPosition(position + element.length());
					}
				}
			} else if (closeBracketState == "S41") {
				if(state.havingOpenBracket == 0) {  // In Nested HAVING statement, end of nested SQL reached
					handleNestedSelectCloseBracket();
				} else {
					state.havingOpenBracket--;
					state.selectSQL.addHavingConditions(element);
					if(state.havingOpenBracket == 0) {
						state.selectSQL.setEndPosition(position + element.length());
					}
				}	
			} else if (closeBracketState == "S73") {
				state.mAutomaton.moveToState("S73");
				state.unionOpenBracket--;
			} else if (closeBracketState == "S82") {
				state.mAutomaton.moveToState("S82");
				state.withOpenBracket--;
			}
		} else { // no open bracket recorded in this state, so it closes a nested select
			handleNestedSelectCloseBracket();					
		}			
	}
}
