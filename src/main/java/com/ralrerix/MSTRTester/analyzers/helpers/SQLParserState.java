/*
 * Builds a token-level state machine for SQL text split into passes, and holds fields for
 * per-statement parsing state. The constructor fills a FiniteAutomaton with named states, each
 * paired with a regular-expression pattern that a token must match, and then adds the allowed
 * moves between states. Nine states can open a new pass: CREATE or DECLARE, DROP, INSERT, SELECT,
 * WITH, a square-bracketed comment, the fixed A DBQUALVALUE sentence, COMMIT, and ANALYZE. The two
 * helper methods add moves to all nine from every state where a statement may end. The constructor
 * creates only the bracket stack, the WITH name list and the pass factory.
 */
package com.ralrerix.MSTRTester.analyzers.helpers;

import com.ralrerix.matester.IntegrityManagerException;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/*
 * This class is used to maintain the state of the SQL passes. It keeps track of the current SQL pass
 * and contains temporary informations required to parse a SQL statement.
 */
public class SQLParserState {
	/**
	 * The field initializer runs before the constructor body, so this automaton already exists
	 * when initializeAutomaton fills it. The two helper methods write to this field directly and
	 * ignore their caller's argument, so every transition ends up here.
	 */
	FiniteAutomaton mAutomaton = new FiniteAutomaton();

	// keep the statuses of current state

	//state of open and close Brackets for various sql structures
	int selectOpenBracket;
	/**
	 * These per-clause bracket counters, like selectOpenBracket above, start at zero. Nothing in
	 * this class reads or changes them, so their values come only from callers.
	 */
	int onJoinOpenBracket;
	int fromOpenBracket;
	int whereOpenBracket;
	int groupByOpenBracket;
	int havingOpenBracket;
	int unionOpenBracket;
	int analyticalOpenSquareBracket;

	/**
	 * Both quote flags start false, and only callers change them. The trailing comments name the
	 * pass kinds each flag is meant for.
	 */
	boolean isInsideQuote; // for sql pass (select, create)
	boolean isInsideDoubleQuote; // for sql pass(select)
	int insertOpenBracket;
	/**
	 * Created empty in the constructor, so it is never null after construction. Its contents are
	 * pushed and popped only by callers.
	 */
	Stack<String> openBrackets;
	/**
	 * Starts null until a caller assigns it.
	 */
	String columnName;
	/**
	 * Starts false; this class never sets it.
	 */
	boolean linkNextStatement;

	/**
	 * Created empty in the constructor. The WITH flag, bracket count, keyword position and
	 * square-bracket flag that follow start at false or zero.
	 */
	List<String> withTempTableNames;
	boolean isInWithStatement;
	int withOpenBracket;
	int mWithKeywordPosition;
	boolean isInsideSquareBracket;

	/**
	 * The constructor creates only sqlPasses. The five single-kind factories below stay null until
	 * a caller assigns them, so any code that calls into them must set them first.
	 */
	MultiPassSQLFactory2 sqlPasses;
	CreateSQLFactory createSQL;
	DropSQLFactory dropSQL;
	InsertSQLFactory insertSQL;
	SelectSQLFactory selectSQL;
	NonSQLFactory nonSQL;

	/**
	 * Entry state. It is never given a pattern through addState and only receives outgoing moves
	 * through addNewPassTransitions. The first token of the text must therefore match one of the
	 * nine pass-opening states.
	 */
	static final String STATE_START = "::START::";
	/**
	 * CREATE grammar states use C codes. The code string is the state's identity inside the
	 * automaton, so two constants with the same code would name the same state, while gaps in the
	 * numbering mean nothing. A new state needs a code that no other constant in any prefix uses.
	 */
	static final String STATE_CREATE_CREATE = "C1";
	static final String STATE_CREATE_TABLE = "C2";
	static final String STATE_CREATE_TABLENAME = "C3";
	static final String STATE_CREATE_OPENBRACKET = "C4";
	static final String STATE_CREATE_COLUMNNAME = "C5";
	static final String STATE_CREATE_COLUMNTYPE = "C6";
	static final String STATE_CREATE_CLOSEBRACKET = "C7";
	static final String STATE_CREATE_COMMA = "C8";
	static final String STATE_CREATE_COLUMNTYPE_OPENBRACKET = "C10";
	static final String STATE_CREATE_COLUMNTYPE_SIZE = "C11";
	static final String STATE_CREATE_COLUMNTYPE_CLOSEBRACKET = "C12";
	static final String STATE_CREATE_COLUMNTYPE_PRECISION = "C13";
	static final String STATE_CREATE_COLUMNTYPE_COMMA = "C14";
	static final String STATE_CREATE_TABLEATTRIBUTE1 = "C15";
	static final String STATE_CREATE_TABLEATTRIBUTE1_COMMA = "C16";
	static final String STATE_CREATE_AS = "C17";
	static final String STATE_CREATE_TABLEATTRIBUTE2 = "C18";
	static final String STATE_CREATE_TABLEATTRIBUTE2_COMMA = "C19";
	static final String STATE_CREATE_TABLEATTRIBUTE2_COMMIT = "C21";
	static final String STATE_CREATE_TABLEATTRIBUTE_STORAGE = "C23";
	static final String STATE_CREATE_TABLEATTRIBUTE_STORAGE_OPENBRACKET = "C24";
	static final String STATE_CREATE_TABLEATTRIBUTE_STORAGE_VALUE = "C25";
	static final String STATE_CREATE_TABLEATTRIBUTE_STORAGE_CLOSEBRACKET = "C26";
	static final String STATE_CREATE_TABLEATTRIBUTE3 = "C27";
	static final String STATE_CREATE_VIEW = "C28";
	static final String STATE_CREATE_INDEX = "C29";
	static final String STATE_CREATE_VIEWNAME = "C30";
	static final String STATE_CREATE_INDEXNAME = "C31";
	static final String STATE_CREATE_VIEW_OPENBRACKET = "C32";
	static final String STATE_CREATE_VIEW_CLOSEBRACKET = "C33";
	static final String STATE_CREATE_VIEW_ATTRIBUTE = "C34";
	/**
	 * DROP grammar: DROP, then TABLE or VIEW, then a name, with an optional PURGE after it.
	 */
	static final String STATE_DROP_DROP = "D1";
	static final String STATE_DROP_TABLE = "D2";
	static final String STATE_DROP_TABLENAME = "D3";
	static final String STATE_DROP_PURGE = "D4";
	/**
	 * INSERT grammar: INSERT INTO name, then either a VALUES list in brackets or a SELECT. The
	 * value states allow nested brackets inside the list.
	 */
	static final String STATE_INSERT_INSERT = "I1";
	static final String STATE_INSERT_INTO = "I2";
	static final String STATE_INSERT_TABLENAME = "I3";
	static final String STATE_INSERT_VALUES = "I4";
	static final String STATE_INSERT_OPENBRACKET = "I5";
	static final String STATE_INSERT_VALUE = "I6";
	static final String STATE_INSERT_COMMA = "I7";
	static final String STATE_INSERT_CLOSEBRACKET = "I9";
	static final String STATE_INSERT_VALUE_OPENBRACKET = "I10";
	static final String STATE_INSERT_VALUE_CLOSEBRACKET = "I11";
	/**
	 * SELECT grammar states. These cover the select list, INTO, FROM with joins and derived
	 * tables, WHERE, GROUP BY, HAVING, ORDER BY, UNION, OPTION and WITH. All of them share the S
	 * prefix, so each new select state needs a fresh S number.
	 */
	static final String STATE_SELECT_SELECT = "S1";
	static final String STATE_SELECT_COMMA = "S6";
	static final String STATE_SELECT_INTO = "S7";
	static final String STATE_SELECT_TABLENAME_INTO = "S8";
	static final String STATE_SELECT_FROM = "S9";
	static final String STATE_SELECT_JOIN = "S10";
	static final String STATE_SELECT_TABLEALIAS = "S11";
	static final String STATE_SELECT_ON = "S12";
	static final String STATE_SELECT_JOINCONDITION = "S13";
	static final String STATE_SELECT_WHERE = "S14";
	static final String STATE_SELECT_WHERECONDITION = "S15";
	static final String STATE_SELECT_WHEREOR = "S16";
	static final String STATE_SELECT_WHEREAND = "S17";
	static final String STATE_SELECT_GROUPBY_GROUP = "S18";
	static final String STATE_SELECT_GROUPBY_BY = "S19";
	static final String STATE_SELECT_HAVING = "S20";
	static final String STATE_SELECT_WHERE_OPENBRACKET = "S21";
	static final String STATE_SELECT_WHERE_CLOSEBRACKET = "S22";
	static final String STATE_SELECT_GBCOLUMNNAME = "S23";
	static final String STATE_SELECT_OBCOLUMNNAME = "S25";
	static final String STATE_SELECT_TABLENAME_FROM = "S26";
	static final String STATE_SELECT_HAVINGOR = "S27";
	static final String STATE_SELECT_HAVINGAND = "S28";
	static final String STATE_SELECT_ON_OPENBRACKET = "S29";
	static final String STATE_SELECT_ON_CLOSEBRACKET = "S30";
	static final String STATE_SELECT_GB_COMMA = "S36";
	static final String STATE_SELECT_OB_COMMA = "S37";
	static final String STATE_SELECT_ORDERBY_ORDER = "S38";
	static final String STATE_SELECT_ORDERBY_BY = "S39";
	static final String STATE_SELECT_HAVING_OPENBRACKET = "S40";
	static final String STATE_SELECT_HAVING_CLOSEBRACKET = "S41";
	static final String STATE_SELECT_HAVING_VALUE = "S45";
	static final String STATE_SELECT_TABLENAME_COMMA = "S46";
	static final String STATE_SELECT_FUNCTION_DISTINCT = "S47";
	static final String STATE_SELECT_WHERE_IN = "S48";
	static final String STATE_SELECT_HAVING_IN = "S49";
	static final String STATE_SELECT_WHERE_OPERATOR = "S50";
	static final String STATE_SELECT_COLUMN_OPENBRACKET = "S51";
	static final String STATE_SELECT_COLUMN_CLOSEBRACKET = "S52";
	static final String STATE_SELECT_SELECTION = "S53";
	static final String STATE_SELECT_JOIN_INNER = "S54";
	static final String STATE_SELECT_JOIN_CROSS = "S55";
	static final String STATE_SELECT_JOIN_LEFT = "S56";
	static final String STATE_SELECT_JOIN_RIGHT = "S57";
	static final String STATE_SELECT_JOIN_OUTER = "S58";
	static final String STATE_SELECT_JOIN_FULL = "S59";
	static final String STATE_SELECT_JOINCONDITION_AND = "S60";
	static final String STATE_SELECT_JOINCONDITION_OR = "S61";
	static final String STATE_SELECT_FROM_OPENBRACKET = "S62";
	static final String STATE_SELECT_FROM_CLOSEBRACKET = "S63";
	static final String STATE_SELECT_GROUPBY_OPENBRACKET = "S64";
	static final String STATE_SELECT_GROUPBY_CLOSEBRACKET = "S65";
	static final String STATE_SELECT_WHERE_EXISTS = "S66";
	static final String STATE_SELECT_UNION = "S67";
	static final String STATE_SELECT_WHERE_BETWEEN = "S68";
	static final String STATE_SELECT_WHERE_BETWEENAND = "S69";
	static final String STATE_SELECT_WHERE_BETWEEN_VAL = "S70";
	static final String STATE_SELECT_ALL = "S71";
	static final String STATE_SELECT_UNION_OPENBRACKET = "S72";
	static final String STATE_SELECT_UNION_CLOSEBRACKET = "S73";
	static final String STATE_SELECT_ORDERBY_TYPE = "S74";
	static final String STATE_SELECT_INTO_TEMP = "S75";
	static final String STATE_SELECT_INTO_ATTRIBUTE = "S76";
	static final String STATE_SELECT_INTO_ATTRIBUTE_WITH = "S77";
	static final String STATE_SELECT_WITH = "S78";
	static final String STATE_SELECT_WITH_ALIAS = "S79";
	static final String STATE_SELECT_WITH_AS = "S80";
	static final String STATE_SELECT_WITH_OPENBRACKET = "S81";
	static final String STATE_SELECT_WITH_CLOSEBRACKET = "S82";
	static final String STATE_SELECT_WITH_COMMA = "S83";
	static final String STATE_SELECT_OPTION = "S84";
	static final String STATE_SELECT_OPTION_OPENBRACKET = "S85";
	static final String STATE_SELECT_OPTION_CLOSEBRACKET = "S86";
	static final String STATE_SELECT_OPTION_VALUE = "S87";
	static final String STATE_SELECT_HAVING_IS = "S88";
	static final String STATE_SELECT_HAVING_NOT = "S89";
	static final String STATE_SELECT_HAVING_NULL = "S90";
	/**
	 * A1 to A3 follow a comment written in square brackets that may span several tokens. A4 to A13
	 * follow one fixed sentence word by word.
	 */
	static final String STATE_ANALYTICAL_OPEN = "A1";
	static final String STATE_ANALYTICAL_MIDDLE = "A2";
	static final String STATE_ANALYTICAL_CLOSE = "A3";
	static final String STATE_ANALYTICAL_A = "A4";
	static final String STATE_ANALYTICAL_DBQUALVALUE = "A5";
	static final String STATE_ANALYTICAL_SQLDOT = "A6";
	static final String STATE_ANALYTICAL_CAN = "A7";
	static final String STATE_ANALYTICAL_NOT = "A8";
	static final String STATE_ANALYTICAL_BE = "A9";
	static final String STATE_ANALYTICAL_COMPLETED = "A10";
	static final String STATE_ANALYTICAL_AT = "A11";
	static final String STATE_ANALYTICAL_THIS = "A12";
	static final String STATE_ANALYTICAL_TIMEDOT = "A13";
	/**
	 * These interstatement states continue the A numbering, A14 to A19, though they belong to
	 * other grammar. They cover a lone COMMIT and the ANALYZE TABLE name ESTIMATE STATISTICS
	 * statement.
	 */
	static final String STATE_INTERSTATEMENT_COMMIT = "A14";
	static final String STATE_INTERSTATEMENT_ANALYZE = "A15";
	static final String STATE_INTERSTATEMENT_TABLE = "A16";
	static final String STATE_INTERSTATEMENT_TABLENAME = "A17";
	static final String STATE_INTERSTATEMENT_ESTIMATE = "A18";
	static final String STATE_INTERSTATEMENT_STATISTICS = "A19";
	/**
	 * Keyword patterns are plain words, so each matches only that exact text as a regular
	 * expression. Whether letter case is ignored is decided inside FiniteAutomaton, not here.
	 */
	static final String PATTERN_CREATE = "CREATE";
	static final String PATTERN_TABLE = "TABLE";
	/**
	 * Matches any run of non-space characters, including keywords and brackets. A state with this
	 * catch-all pattern can therefore accept the same token as a keyword sibling reached from the
	 * same state.
	 */
	static final String PATTERN_ANY = "\\S+";
	/**
	 * Round brackets are escaped because they are grouping characters in a regular expression;
	 * unescaped, they would not match a literal bracket token.
	 */
	static final String PATTERN_OPENBRACKET = "\\(";
	static final String PATTERN_CLOSEBRACKET = "\\)";
	static final String PATTERN_COMMA = ",";
	static final String PATTERN_DROP = "DROP";
	static final String PATTERN_INSERT = "INSERT";
	static final String PATTERN_INTO = "INTO";
	static final String PATTERN_VALUES = "VALUES";
	static final String PATTERN_SELECT = "SELECT";
	static final String PATTERN_DISTINCT = "DISTINCT";
	static final String PATTERN_AS = "AS";
	static final String PATTERN_FROM = "FROM";
	static final String PATTERN_CROSS = "CROSS";
	static final String PATTERN_RIGHT = "RIGHT";
	static final String PATTERN_LEFT = "LEFT";
	static final String PATTERN_OUTER = "OUTER";
	static final String PATTERN_FULL = "FULL";
	static final String PATTERN_INNER = "INNER";
	static final String PATTERN_JOIN = "JOIN";
	static final String PATTERN_ON = "ON";
	static final String PATTERN_WHERE = "WHERE";
	static final String PATTERN_OR = "OR";
	static final String PATTERN_AND = "AND";
	static final String PATTERN_GROUP = "GROUP";
	static final String PATTERN_HAVING = "HAVING";
	static final String PATTERN_ORDER = "ORDER";
	static final String PATTERN_BY = "BY";
	/**
	 * The OPEN pattern matches a token that starts with [. The MIDDLE pattern .* matches any
	 * token, even an empty one. The CLOSE pattern matches a token that ends with ], and the
	 * variant below it a token that ends with ]. followed by a dot.
	 */
	static final String PATTERN_ANALYTICAL_OPEN = "\\[.*";
	static final String PATTERN_ANALYTICAL_MIDDLE = ".*";
	static final String PATTERN_ANALYTICAL_CLOSE = ".*\\]";
	static final String PATTERN_ANALYTICAL_CLOSE_WITH_DOT = ".*\\]\\.";
	/**
	 * One or more ASCII digits. A column size such as 10 matches, but -1 or 2.5 do not.
	 */
	static final String PATTERN_DIGIT = "[0-9]+";
	/**
	 * Only these five comparison operators match. Any other comparison token is absorbed by the
	 * WHERECONDITION catch-all state, which loops to itself.
	 */
	static final String PATTERN_OPERATOR = "=|>|<|<=|>=";
	static final String PATTERN_IN = "IN";
	static final String PATTERN_VOLATILE = "VOLATILE";
	static final String PATTERN_MULTISET = "MULTISET";
	static final String PATTERN_STORAGE = "STORAGE";
	static final String PATTERN_EXISTS = "EXISTS";
	static final String PATTERN_UNION = "UNION";
	static final String PATTERN_BETWEEN = "BETWEEN";
	/**
	 * Matches only the single letter A, the first word of the fixed sentence followed by the A4 to
	 * A13 chain.
	 */
	static final String PATTERN_A = "A";
	static final String PATTERN_DBQUALVALUE = "DBQUALVALUE";
	/**
	 * The dot is escaped, so this matches only SQL followed by a literal period. TIME\\. further
	 * down works the same way.
	 */
	static final String PATTERN_SQLDOT = "SQL\\.";
	static final String PATTERN_CAN = "CAN";
	static final String PATTERN_NOT = "NOT";
	static final String PATTERN_BE = "BE";
	static final String PATTERN_COMPLETED = "COMPLETED";
	static final String PATTERN_AT = "AT";
	static final String PATTERN_THIS = "THIS";
	static final String PATTERN_TIMEDOT = "TIME\\.";
	static final String PATTERN_COMMIT = "COMMIT";
	static final String PATTERN_ANALYZE = "ANALYZE";
	static final String PATTERN_ESTIMATE = "ESTIMATE";
	static final String PATTERN_STATISTICS = "STATISTICS";
	static final String PATTERN_ALL = "ALL";
	static final String PATTERN_PURGE = "PURGE";
	static final String PATTERN_DECLARE = "DECLARE";
	static final String PATTERN_ASC = "ASC";
	static final String PATTERN_DESC = "DESC";
	static final String PATTERN_TEMP = "TEMP";
	static final String PATTERN_VIEW = "VIEW";
	static final String PATTERN_INDEX = "INDEX";
	static final String PATTERN_WITH = "WITH";
	static final String PATTERN_OPTION = "OPTION";
	static final String PATTERN_IS = "IS";
	static final String PATTERN_NULL = "NULL";

	
	/**
	 * Builds the automaton first and then creates the stack, list and pass factory. Every other
	 * field keeps its Java default of zero, false or null.
	 */
	SQLParserState() {
		// If any addState or addTransition call throws, initializeAutomaton prints the stack trace
		// and returns. Construction still succeeds, but the automaton lacks every state and move
		// that would have been added after the failing call.
		this.initializeAutomaton(mAutomaton);
		openBrackets = new Stack<String>();
		withTempTableNames = new ArrayList<String>();
		sqlPasses = new MultiPassSQLFactory2();

	}
	
	/**
	 * Every addState call comes before the first addTransition, so each state is registered before
	 * any transition names it. The explicit moves go to the automaton argument, but the helper
	 * methods always write to mAutomaton. The argument must therefore be mAutomaton, or the moves
	 * would be split across two automata.
	 */
	private void initializeAutomaton( FiniteAutomaton automaton ) {
		try {
			// DECLARE is joined to CREATE by regex alternation, so both words enter the same C1
			// state and follow the CREATE grammar from there.
			automaton.addState(STATE_CREATE_CREATE, PATTERN_CREATE + "|" + PATTERN_DECLARE);
			automaton.addState(STATE_CREATE_TABLE, PATTERN_TABLE);
			// The table name is a catch-all, so any single token, including a quoted name such as
			// "#DTAB1", is accepted.
			automaton.addState(STATE_CREATE_TABLENAME, PATTERN_ANY);
			automaton.addState(STATE_CREATE_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_CREATE_COLUMNNAME, PATTERN_ANY);
			automaton.addState(STATE_CREATE_COLUMNTYPE, PATTERN_ANY);
			
			automaton.addState(STATE_CREATE_COLUMNTYPE_OPENBRACKET, PATTERN_OPENBRACKET);
			// SIZE and PRECISION accept only bare numbers, such as each 2 in DECIMAL (2,2). A
			// non-numeric size has no state that accepts it.
			automaton.addState(STATE_CREATE_COLUMNTYPE_SIZE, PATTERN_DIGIT);
			automaton.addState(STATE_CREATE_COLUMNTYPE_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_CREATE_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_CREATE_COMMA, PATTERN_COMMA);
			automaton.addState(STATE_CREATE_COLUMNTYPE_PRECISION, PATTERN_DIGIT);
			automaton.addState(STATE_CREATE_COLUMNTYPE_COMMA, PATTERN_COMMA);
			// TABLEATTRIBUTE1, 2 and 3 are catch-all states. They absorb option words after the
			// table name, after the column list, and between CREATE and TABLE, in that order.
			automaton.addState(STATE_CREATE_TABLEATTRIBUTE1, PATTERN_ANY);
			automaton.addState(STATE_CREATE_TABLEATTRIBUTE1_COMMA, PATTERN_COMMA);
			automaton.addState(STATE_CREATE_TABLEATTRIBUTE2, PATTERN_ANY);
			automaton.addState(STATE_CREATE_TABLEATTRIBUTE2_COMMA, PATTERN_COMMA);
			automaton.addState(STATE_CREATE_AS, PATTERN_AS);

			automaton.addState(STATE_CREATE_TABLEATTRIBUTE2_COMMIT, PATTERN_COMMIT);
			automaton.addState(STATE_CREATE_TABLEATTRIBUTE_STORAGE, PATTERN_STORAGE);
			automaton.addState(STATE_CREATE_TABLEATTRIBUTE_STORAGE_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_CREATE_TABLEATTRIBUTE_STORAGE_VALUE, PATTERN_ANY);
			automaton.addState(STATE_CREATE_TABLEATTRIBUTE_STORAGE_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_CREATE_TABLEATTRIBUTE3, PATTERN_ANY);
			automaton.addState(STATE_CREATE_VIEW, PATTERN_VIEW);
			automaton.addState(STATE_CREATE_INDEX, PATTERN_INDEX);
			automaton.addState(STATE_CREATE_VIEWNAME, PATTERN_ANY);
			automaton.addState(STATE_CREATE_INDEXNAME, PATTERN_ANY);
			automaton.addState(STATE_CREATE_VIEW_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_CREATE_VIEW_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_CREATE_VIEW_ATTRIBUTE, PATTERN_ANY);
			
			automaton.addState(STATE_DROP_DROP, PATTERN_DROP);
			// TABLE and VIEW are joined by alternation, so DROP VIEW name follows the same path as
			// DROP TABLE name.
			automaton.addState(STATE_DROP_TABLE, PATTERN_TABLE + "|" + PATTERN_VIEW);
			automaton.addState(STATE_DROP_TABLENAME, PATTERN_ANY);
			automaton.addState(STATE_DROP_PURGE, PATTERN_PURGE);
			
			automaton.addState(STATE_INSERT_INSERT, PATTERN_INSERT);
			automaton.addState(STATE_INSERT_INTO, PATTERN_INTO);
			automaton.addState(STATE_INSERT_TABLENAME, PATTERN_ANY);
			automaton.addState(STATE_INSERT_VALUES, PATTERN_VALUES);
			automaton.addState(STATE_INSERT_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_INSERT_VALUE, PATTERN_ANY);
			automaton.addState(STATE_INSERT_COMMA, PATTERN_COMMA);
			automaton.addState(STATE_INSERT_CLOSEBRACKET, PATTERN_CLOSEBRACKET);

			automaton.addState(STATE_INSERT_VALUE_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_INSERT_VALUE_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			
			automaton.addState(STATE_SELECT_SELECT, PATTERN_SELECT);
			// SELECTION is the catch-all for select-list items, so column names, functions,
			// aliases and AS all loop through it.
			automaton.addState(STATE_SELECT_SELECTION, PATTERN_ANY);
			automaton.addState(STATE_SELECT_COMMA, PATTERN_COMMA);
			automaton.addState(STATE_SELECT_INTO, PATTERN_INTO);
			automaton.addState(STATE_SELECT_TABLENAME_INTO, PATTERN_ANY);
			automaton.addState(STATE_SELECT_FROM, PATTERN_FROM);
			automaton.addState(STATE_SELECT_TABLENAME_FROM, PATTERN_ANY);
			automaton.addState(STATE_SELECT_FROM_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_SELECT_FROM_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_SELECT_JOIN, PATTERN_JOIN);
			automaton.addState(STATE_SELECT_JOIN_CROSS, PATTERN_CROSS);
			automaton.addState(STATE_SELECT_JOIN_LEFT, PATTERN_LEFT);
			automaton.addState(STATE_SELECT_JOIN_RIGHT, PATTERN_RIGHT);
			automaton.addState(STATE_SELECT_JOIN_FULL, PATTERN_FULL);
			automaton.addState(STATE_SELECT_JOIN_OUTER, PATTERN_OUTER);
			automaton.addState(STATE_SELECT_JOIN_INNER, PATTERN_INNER);
			automaton.addState(STATE_SELECT_TABLEALIAS, PATTERN_ANY);
			automaton.addState(STATE_SELECT_ON, PATTERN_ON);
			automaton.addState(STATE_SELECT_JOINCONDITION, PATTERN_ANY);
			automaton.addState(STATE_SELECT_JOINCONDITION_AND, PATTERN_AND);
			automaton.addState(STATE_SELECT_JOINCONDITION_OR, PATTERN_OR);
			automaton.addState(STATE_SELECT_WHERE, PATTERN_WHERE);
			automaton.addState(STATE_SELECT_WHERECONDITION, PATTERN_ANY);
			automaton.addState(STATE_SELECT_WHEREOR, PATTERN_OR);
			automaton.addState(STATE_SELECT_WHEREAND, PATTERN_AND);
			automaton.addState(STATE_SELECT_WHERE_EXISTS, PATTERN_EXISTS);
			automaton.addState(STATE_SELECT_GROUPBY_GROUP, PATTERN_GROUP);
			automaton.addState(STATE_SELECT_GROUPBY_BY, PATTERN_BY);
			automaton.addState(STATE_SELECT_GBCOLUMNNAME, PATTERN_ANY);
			automaton.addState(STATE_SELECT_ORDERBY_ORDER, PATTERN_ORDER);
			automaton.addState(STATE_SELECT_ORDERBY_BY, PATTERN_BY);
			automaton.addState(STATE_SELECT_OBCOLUMNNAME, PATTERN_ANY);
			// ASC or DESC by alternation, so a sort direction is optional after an ORDER BY
			// column.
			automaton.addState(STATE_SELECT_ORDERBY_TYPE, PATTERN_ASC + "|" + PATTERN_DESC);
			automaton.addState(STATE_SELECT_INTO_TEMP, PATTERN_TEMP);
			automaton.addState(STATE_SELECT_INTO_ATTRIBUTE, PATTERN_ANY);
			automaton.addState(STATE_SELECT_INTO_ATTRIBUTE_WITH, PATTERN_WITH);
			automaton.addState(STATE_SELECT_ON_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_SELECT_ON_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_SELECT_WHERE_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_SELECT_WHERE_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_SELECT_OB_COMMA, PATTERN_COMMA);
			automaton.addState(STATE_SELECT_GB_COMMA, PATTERN_COMMA);
			automaton.addState(STATE_SELECT_HAVING_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_SELECT_HAVING_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_SELECT_HAVING_VALUE, PATTERN_ANY);
			automaton.addState(STATE_SELECT_HAVING, PATTERN_HAVING);
			automaton.addState(STATE_SELECT_HAVINGOR, PATTERN_OR);
			automaton.addState(STATE_SELECT_HAVINGAND, PATTERN_AND);
			automaton.addState(STATE_SELECT_HAVING_IS, PATTERN_IS);
			automaton.addState(STATE_SELECT_HAVING_NOT, PATTERN_NOT);
			automaton.addState(STATE_SELECT_HAVING_NULL, PATTERN_NULL);
			automaton.addState(STATE_SELECT_TABLENAME_COMMA, PATTERN_COMMA);
			automaton.addState(STATE_SELECT_FUNCTION_DISTINCT, PATTERN_DISTINCT);
			automaton.addState(STATE_SELECT_WHERE_IN, PATTERN_IN);
			automaton.addState(STATE_SELECT_WHERE_BETWEEN, PATTERN_BETWEEN);
			automaton.addState(STATE_SELECT_WHERE_BETWEENAND, PATTERN_AND);
			automaton.addState(STATE_SELECT_WHERE_BETWEEN_VAL, PATTERN_ANY);
			automaton.addState(STATE_SELECT_HAVING_IN, PATTERN_IN);
			automaton.addState(STATE_SELECT_WHERE_OPERATOR, PATTERN_OPERATOR);
			automaton.addState(STATE_SELECT_COLUMN_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_SELECT_COLUMN_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_SELECT_GROUPBY_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_SELECT_GROUPBY_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_SELECT_UNION, PATTERN_UNION);
			automaton.addState(STATE_SELECT_ALL, PATTERN_ALL);
			automaton.addState(STATE_SELECT_UNION_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_SELECT_UNION_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_SELECT_WITH, PATTERN_WITH);
			automaton.addState(STATE_SELECT_WITH_ALIAS, PATTERN_ANY);
			automaton.addState(STATE_SELECT_WITH_AS, PATTERN_AS);
			automaton.addState(STATE_SELECT_WITH_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_SELECT_WITH_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_SELECT_WITH_COMMA, PATTERN_COMMA);
			automaton.addState(STATE_SELECT_OPTION, PATTERN_OPTION);
			automaton.addState(STATE_SELECT_OPTION_OPENBRACKET, PATTERN_OPENBRACKET);
			automaton.addState(STATE_SELECT_OPTION_CLOSEBRACKET, PATTERN_CLOSEBRACKET);
			automaton.addState(STATE_SELECT_OPTION_VALUE, PATTERN_ANY);
			
			automaton.addState(STATE_ANALYTICAL_OPEN, PATTERN_ANALYTICAL_OPEN);
			automaton.addState(STATE_ANALYTICAL_MIDDLE, PATTERN_ANALYTICAL_MIDDLE);
			// Both closing forms share one state through alternation, so [name] and [name]. both
			// end a bracketed comment.
			automaton.addState(STATE_ANALYTICAL_CLOSE, PATTERN_ANALYTICAL_CLOSE + "|" + PATTERN_ANALYTICAL_CLOSE_WITH_DOT);
			
			automaton.addState(STATE_ANALYTICAL_A, PATTERN_A);
			automaton.addState(STATE_ANALYTICAL_DBQUALVALUE, PATTERN_DBQUALVALUE);
			automaton.addState(STATE_ANALYTICAL_SQLDOT, PATTERN_SQLDOT);
			automaton.addState(STATE_ANALYTICAL_CAN, PATTERN_CAN);
			automaton.addState(STATE_ANALYTICAL_NOT, PATTERN_NOT);
			automaton.addState(STATE_ANALYTICAL_BE, PATTERN_BE);
			automaton.addState(STATE_ANALYTICAL_COMPLETED, PATTERN_COMPLETED);
			automaton.addState(STATE_ANALYTICAL_AT, PATTERN_AT);
			automaton.addState(STATE_ANALYTICAL_THIS, PATTERN_THIS);
			automaton.addState(STATE_ANALYTICAL_TIMEDOT, PATTERN_TIMEDOT);
			
			// COMMIT is also the pattern of CREATE_TABLEATTRIBUTE2_COMMIT, so after a CREATE
			// column list one COMMIT token can match two states.
			automaton.addState(STATE_INTERSTATEMENT_COMMIT, PATTERN_COMMIT);
			automaton.addState(STATE_INTERSTATEMENT_ANALYZE, PATTERN_ANALYZE);
			automaton.addState(STATE_INTERSTATEMENT_TABLE, PATTERN_TABLE);
			automaton.addState(STATE_INTERSTATEMENT_TABLENAME, PATTERN_ANY);
			automaton.addState(STATE_INTERSTATEMENT_ESTIMATE, PATTERN_ESTIMATE);
			automaton.addState(STATE_INTERSTATEMENT_STATISTICS, PATTERN_STATISTICS);

			// add sql pass transitions

			addNewPassTransitions( STATE_START );

			// add state transitions
			
			automaton.addTransition(STATE_CREATE_CREATE, STATE_CREATE_TABLE);
			// After CREATE, the next word picks TABLE, VIEW, INDEX, or the catch-all
			// TABLEATTRIBUTE3 for words that come before TABLE.
			automaton.addTransition(STATE_CREATE_CREATE, STATE_CREATE_VIEW);
			automaton.addTransition(STATE_CREATE_CREATE, STATE_CREATE_INDEX);
			// TABLEATTRIBUTE3 accepts any word and loops to itself, and TABLE is the only way out.
			// For example, CREATE VOLATILE MULTISET TABLE T runs C1, C27, C27, C2, C3. The word
			// TABLE here matches both C2 and the C27 loop.
			automaton.addTransition(STATE_CREATE_CREATE, STATE_CREATE_TABLEATTRIBUTE3); 
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE3, STATE_CREATE_TABLE);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE3, STATE_CREATE_TABLEATTRIBUTE3);
			automaton.addTransition(STATE_CREATE_TABLE, STATE_CREATE_TABLENAME);

			//create view syntax
			automaton.addTransition(STATE_CREATE_VIEW, STATE_CREATE_VIEWNAME);
			// A view name leads either straight to AS or to a bracketed column list.
			// VIEW_ATTRIBUTE loops on any token, and ) matches both its own catch-all and
			// VIEW_CLOSEBRACKET. Both routes continue only through AS into the SELECT grammar.
			automaton.addTransition(STATE_CREATE_VIEWNAME, STATE_CREATE_AS);
			automaton.addTransition(STATE_CREATE_VIEWNAME, STATE_CREATE_VIEW_OPENBRACKET);//CREATE VIEW name (column) AS
			automaton.addTransition(STATE_CREATE_VIEW_OPENBRACKET, STATE_CREATE_VIEW_ATTRIBUTE);
			automaton.addTransition(STATE_CREATE_VIEW_ATTRIBUTE, STATE_CREATE_VIEW_CLOSEBRACKET);
			automaton.addTransition(STATE_CREATE_VIEW_ATTRIBUTE, STATE_CREATE_VIEW_ATTRIBUTE);
			automaton.addTransition(STATE_CREATE_VIEW_CLOSEBRACKET, STATE_CREATE_AS);
			
			//create index syntax
			automaton.addTransition(STATE_CREATE_INDEX, STATE_CREATE_INDEXNAME);
			// The index name goes straight to TABLEATTRIBUTE1, so the rest of the statement is
			// read as attribute words. For example, CREATE INDEX I1 ON T1 (A) runs C29, C31, C15
			// for ON, C15 for T1, C4, C5 for A, and C7.
			automaton.addTransition(STATE_CREATE_INDEXNAME, STATE_CREATE_TABLEATTRIBUTE1);
			
			// After the table name, the next token may be AS, an opening bracket, a comma,
			// STORAGE, or any attribute word.
			automaton.addTransition(STATE_CREATE_TABLENAME, STATE_CREATE_AS);
			automaton.addTransition(STATE_CREATE_TABLENAME, STATE_CREATE_OPENBRACKET);
			/*
				create 					MULTISET TABLE   "#DTAB1" ,NO FALLBACK
				(
				a                       INTEGER NOT NULL
				)
				primary index (a)
			*/
			automaton.addTransition(STATE_CREATE_TABLENAME, STATE_CREATE_TABLEATTRIBUTE1_COMMA);
			automaton.addTransition(STATE_CREATE_TABLENAME, STATE_CREATE_TABLEATTRIBUTE_STORAGE);
			automaton.addTransition(STATE_CREATE_TABLENAME, STATE_CREATE_TABLEATTRIBUTE1);
			
			/*should allow 'MULTISET TABLE, NO FALLBACK' which are optional attributes */
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE1_COMMA, STATE_CREATE_TABLEATTRIBUTE_STORAGE);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE1_COMMA, STATE_CREATE_TABLEATTRIBUTE1);

			// TABLEATTRIBUTE1 loops through option words such as NO FALLBACK until AS, an opening
			// bracket, a comma or STORAGE appears.
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE1, STATE_CREATE_AS);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE1, STATE_CREATE_OPENBRACKET);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE1, STATE_CREATE_TABLEATTRIBUTE1_COMMA);//MULTISET TABLE,
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE1, STATE_CREATE_TABLEATTRIBUTE_STORAGE);//GTT table
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE1, STATE_CREATE_TABLEATTRIBUTE1);

			// STORAGE ( ... ) path: the value state loops on any token, including ). The close
			// state then allows AS, a column list, a comma, or more option words.
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE_STORAGE, STATE_CREATE_TABLEATTRIBUTE_STORAGE_OPENBRACKET);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE_STORAGE_OPENBRACKET, STATE_CREATE_TABLEATTRIBUTE_STORAGE_VALUE);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE_STORAGE_VALUE, STATE_CREATE_TABLEATTRIBUTE_STORAGE_CLOSEBRACKET);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE_STORAGE_VALUE, STATE_CREATE_TABLEATTRIBUTE_STORAGE_VALUE);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE_STORAGE_CLOSEBRACKET, STATE_CREATE_AS);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE_STORAGE_CLOSEBRACKET, STATE_CREATE_OPENBRACKET);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE_STORAGE_CLOSEBRACKET, STATE_CREATE_TABLEATTRIBUTE1_COMMA);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE_STORAGE_CLOSEBRACKET, STATE_CREATE_TABLEATTRIBUTE1);
			
			// AS hands over to the SELECT grammar. CREATE TABLE T AS SELECT ... therefore ends in
			// select states, and a new pass can only start from those states.
			automaton.addTransition(STATE_CREATE_AS, STATE_SELECT_SELECT);

			// A column list starts with a column name after the opening bracket.
			automaton.addTransition(STATE_CREATE_OPENBRACKET, STATE_CREATE_COLUMNNAME);
			// A column name may be followed directly by a comma or the closing bracket, so a
			// column without a type is accepted.
			automaton.addTransition(STATE_CREATE_COLUMNNAME, STATE_CREATE_COMMA); 
			automaton.addTransition(STATE_CREATE_COLUMNNAME, STATE_CREATE_CLOSEBRACKET);
			automaton.addTransition(STATE_CREATE_COLUMNNAME, STATE_CREATE_COLUMNTYPE);
			
			automaton.addTransition(STATE_CREATE_COLUMNTYPE, STATE_CREATE_COLUMNTYPE_OPENBRACKET);
			// Tokens after the type, such as NOT NULL, have no state of their own. They loop
			// through the type state until a comma or the closing bracket comes.
			automaton.addTransition(STATE_CREATE_COLUMNTYPE, STATE_CREATE_COMMA);
			automaton.addTransition(STATE_CREATE_COLUMNTYPE, STATE_CREATE_CLOSEBRACKET);
			automaton.addTransition(STATE_CREATE_COLUMNTYPE, STATE_CREATE_COLUMNTYPE);

			/*			CREATE TABLE TH10 
							(
							COL		  DECIMAL (2,2) NULL,
							COL2	  NUMERIC (3,2) NULL,
							COL3	  NUMBER (5,2) NULL
							)
			 size and precision of a column type
			*/
			automaton.addTransition(STATE_CREATE_COLUMNTYPE_OPENBRACKET, STATE_CREATE_COLUMNTYPE_SIZE);
			// DECIMAL (2,2) NULL runs C6, C10, C11, C14, C13, C12, then NULL back to C6. C11 can
			// also close directly, as in a single-size type like CHAR(10) that has no precision.
			automaton.addTransition(STATE_CREATE_COLUMNTYPE_SIZE, STATE_CREATE_COLUMNTYPE_COMMA);
			automaton.addTransition(STATE_CREATE_COLUMNTYPE_SIZE, STATE_CREATE_COLUMNTYPE_CLOSEBRACKET);
			automaton.addTransition(STATE_CREATE_COLUMNTYPE_COMMA, STATE_CREATE_COLUMNTYPE_PRECISION);
			automaton.addTransition(STATE_CREATE_COLUMNTYPE_PRECISION, STATE_CREATE_COLUMNTYPE_CLOSEBRACKET);
			// After the size bracket closes, the next token may be a comma, the list's closing
			// bracket, or a word that returns to the type loop.
			automaton.addTransition(STATE_CREATE_COLUMNTYPE_CLOSEBRACKET, STATE_CREATE_COMMA);
			automaton.addTransition(STATE_CREATE_COLUMNTYPE_CLOSEBRACKET, STATE_CREATE_CLOSEBRACKET);
			automaton.addTransition(STATE_CREATE_COLUMNTYPE_CLOSEBRACKET, STATE_CREATE_COLUMNTYPE);
			
			// A comma in the column list always leads to another column name.
			automaton.addTransition(STATE_CREATE_COMMA, STATE_CREATE_COLUMNNAME);
			//add sql transitions for close bracket of create statement
			addNewPassTransitions( STATE_CREATE_CLOSEBRACKET );

			/*
			 * create table test(
			 * COLUMN1 INT,
			 * COLUMN2 ....
			 * )MULTISET, 
			 *  NO FALLBACK 
			 *  No Before journal,
			 *  AFTER journal;
			 */
			automaton.addTransition(STATE_CREATE_CLOSEBRACKET, STATE_CREATE_TABLEATTRIBUTE2);
			// C18 moves to C21 and also, through the helper call below, to the pass-opening COMMIT
			// state A14, and both match COMMIT. Which one is taken is decided by FiniteAutomaton.
			// C21 only loops back to C18. For example, ) ON COMMIT PRESERVE ROWS runs C7, C18,
			// C21, C18, C18.
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE2, STATE_CREATE_TABLEATTRIBUTE2_COMMIT);
			addNewPassTransitions( STATE_CREATE_TABLEATTRIBUTE2 );
			// Option words after the column list loop through C18, with commas allowed between
			// them. The helper call above lets a new pass start after any one of them.
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE2, STATE_CREATE_TABLEATTRIBUTE2_COMMA);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE2, STATE_CREATE_TABLEATTRIBUTE2);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE2_COMMIT, STATE_CREATE_TABLEATTRIBUTE2);
			automaton.addTransition(STATE_CREATE_TABLEATTRIBUTE2_COMMA, STATE_CREATE_TABLEATTRIBUTE2);
			
			// sql drop
			automaton.addTransition(STATE_DROP_DROP, STATE_DROP_TABLE);
			// The name state and PURGE can both end the pass, so DROP TABLE T and DROP TABLE T
			// PURGE are both complete.
			automaton.addTransition(STATE_DROP_TABLE, STATE_DROP_TABLENAME);
			automaton.addTransition(STATE_DROP_TABLENAME, STATE_DROP_PURGE);
			addNewPassTransitions( STATE_DROP_TABLENAME );
			addNewPassTransitions( STATE_DROP_PURGE );
			
			//sql insert
			automaton.addTransition(STATE_INSERT_INSERT, STATE_INSERT_INTO);  
			// INTO is the only move out of INSERT, so INSERT must be followed by INTO.
			automaton.addTransition(STATE_INSERT_INTO, STATE_INSERT_TABLENAME);
			automaton.addTransition(STATE_INSERT_TABLENAME, STATE_INSERT_VALUES);
			// After the table name comes either VALUES or a SELECT. The SELECT form, as in INSERT
			// INTO T SELECT ..., then follows the select grammar to its end.
			automaton.addTransition(STATE_INSERT_TABLENAME, STATE_SELECT_SELECT); // insert into [table_name] select...
			
			// VALUES must be followed by an opening bracket.
			automaton.addTransition(STATE_INSERT_VALUES, STATE_INSERT_OPENBRACKET);
			
			// VALUE_OPENBRACKET loops to itself, so nested brackets such as ((1)) are accepted
			// before the first value.
			automaton.addTransition(STATE_INSERT_OPENBRACKET, STATE_INSERT_VALUE_OPENBRACKET);
			automaton.addTransition(STATE_INSERT_OPENBRACKET, STATE_INSERT_VALUE);

			automaton.addTransition(STATE_INSERT_VALUE_OPENBRACKET, STATE_INSERT_VALUE_OPENBRACKET);
			automaton.addTransition(STATE_INSERT_VALUE_OPENBRACKET, STATE_INSERT_VALUE);
			
			// VALUES ( 1 , ( 2 ) ) runs I4, I5, I6, I7, I10, I6, I11, I9. A ) after a value
			// matches I11, I9 and the I6 catch-all loop, and only I9 can start a new pass.
			automaton.addTransition(STATE_INSERT_VALUE, STATE_INSERT_COMMA);
			automaton.addTransition(STATE_INSERT_VALUE, STATE_INSERT_VALUE_OPENBRACKET);
			automaton.addTransition(STATE_INSERT_VALUE, STATE_INSERT_VALUE_CLOSEBRACKET);
			automaton.addTransition(STATE_INSERT_VALUE, STATE_INSERT_CLOSEBRACKET);
			automaton.addTransition(STATE_INSERT_VALUE, STATE_INSERT_VALUE);
			
			automaton.addTransition(STATE_INSERT_COMMA, STATE_INSERT_VALUE_OPENBRACKET);
			automaton.addTransition(STATE_INSERT_COMMA, STATE_INSERT_VALUE);

			// VALUE_CLOSEBRACKET loops to itself, so several inner brackets can close in a row
			// before a comma or the final bracket.
			automaton.addTransition(STATE_INSERT_VALUE_CLOSEBRACKET, STATE_INSERT_VALUE_CLOSEBRACKET);
			automaton.addTransition(STATE_INSERT_VALUE_CLOSEBRACKET, STATE_INSERT_COMMA);
			automaton.addTransition(STATE_INSERT_VALUE_CLOSEBRACKET, STATE_INSERT_CLOSEBRACKET);
			
			// insert close bracket ends the insert statement
			addNewPassTransitions( STATE_INSERT_CLOSEBRACKET );
			
			
			//sql select
			automaton.addTransition(STATE_SELECT_SELECT, STATE_SELECT_COLUMN_OPENBRACKET);
			// The select list starts with an item or a bracket. Function calls such as COUNT ( A )
			// pass through the column bracket states, which may nest and close in any order.
			automaton.addTransition(STATE_SELECT_SELECT, STATE_SELECT_SELECTION);
			automaton.addTransition(STATE_SELECT_COLUMN_OPENBRACKET, STATE_SELECT_COLUMN_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_COLUMN_OPENBRACKET, STATE_SELECT_COLUMN_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_COLUMN_OPENBRACKET, STATE_SELECT_SELECTION);
			
			// SELECTION leaves the list at INTO or FROM. Those keywords also match its catch-all
			// self-loop, which is registered last.
			automaton.addTransition(STATE_SELECT_SELECTION, STATE_SELECT_COLUMN_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_SELECTION, STATE_SELECT_COLUMN_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_SELECTION, STATE_SELECT_COMMA);
			automaton.addTransition(STATE_SELECT_SELECTION, STATE_SELECT_INTO);
			automaton.addTransition(STATE_SELECT_SELECTION, STATE_SELECT_FROM);
			automaton.addTransition(STATE_SELECT_SELECTION, STATE_SELECT_SELECTION);

			automaton.addTransition(STATE_SELECT_COLUMN_CLOSEBRACKET, STATE_SELECT_COLUMN_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_COLUMN_CLOSEBRACKET, STATE_SELECT_COLUMN_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_COLUMN_CLOSEBRACKET, STATE_SELECT_COMMA);
			automaton.addTransition(STATE_SELECT_COLUMN_CLOSEBRACKET, STATE_SELECT_INTO);
			automaton.addTransition(STATE_SELECT_COLUMN_CLOSEBRACKET, STATE_SELECT_FROM);
			automaton.addTransition(STATE_SELECT_COLUMN_CLOSEBRACKET, STATE_SELECT_SELECTION);

			// After a comma, the next select item or a bracket must follow.
			automaton.addTransition(STATE_SELECT_COMMA, STATE_SELECT_COLUMN_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_COMMA, STATE_SELECT_SELECTION);
			
			//select into statement
			automaton.addTransition(STATE_SELECT_INTO, STATE_SELECT_INTO_TEMP);
			// SELECT ... INTO [TEMP] name. TEMP is optional before the target name.
			automaton.addTransition(STATE_SELECT_INTO, STATE_SELECT_TABLENAME_INTO);
			automaton.addTransition(STATE_SELECT_INTO_TEMP, STATE_SELECT_TABLENAME_INTO);
			
			/*
			 Select * from grn order by DOC_NUM into temp table grnsysdba10 ;
			 */
			automaton.addTransition(STATE_SELECT_TABLENAME_INTO, STATE_SELECT_FROM);
			// After the INTO target name, FROM may follow, as in SELECT A INTO T FROM X. WITH may
			// also follow, as may attribute words or a new pass.
			automaton.addTransition(STATE_SELECT_TABLENAME_INTO, STATE_SELECT_INTO_ATTRIBUTE_WITH);
			addNewPassTransitionsForSelect( STATE_SELECT_TABLENAME_INTO );
			// For the example above, INTO TEMP TABLE grnsysdba10 runs S7, S75, S8 for TABLE, and
			// S76 for the name. S76 loops on any further words and can start a new pass.
			automaton.addTransition(STATE_SELECT_TABLENAME_INTO, STATE_SELECT_INTO_ATTRIBUTE);
			automaton.addTransition(STATE_SELECT_INTO_ATTRIBUTE_WITH, STATE_SELECT_INTO_ATTRIBUTE);//handle with keyword
			addNewPassTransitionsForSelect( STATE_SELECT_INTO_ATTRIBUTE );
			automaton.addTransition(STATE_SELECT_INTO_ATTRIBUTE, STATE_SELECT_INTO_ATTRIBUTE);
			
			// FROM is followed by a table name or by an opening bracket for a derived table.
			automaton.addTransition(STATE_SELECT_FROM, STATE_SELECT_FROM_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_FROM, STATE_SELECT_TABLENAME_FROM);
			
			// derived tables: SELECT * FROM (SEL * FROM PROD1) AS PROD
			automaton.addTransition(STATE_SELECT_FROM_OPENBRACKET, STATE_SELECT_FROM_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_FROM_OPENBRACKET, STATE_SELECT_FROM_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_FROM_OPENBRACKET, STATE_SELECT_SELECT);
			automaton.addTransition(STATE_SELECT_FROM_OPENBRACKET, STATE_SELECT_WITH);
			automaton.addTransition(STATE_SELECT_FROM_OPENBRACKET, STATE_SELECT_TABLENAME_FROM);
			
			// The keyword targets are registered before ON and the catch-all alias. A keyword such
			// as WHERE matches both S14 and the alias pattern, and the choice between them is made
			// in FiniteAutomaton, so keep catch-all targets last when adding moves.
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_TABLENAME_COMMA);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_JOIN_LEFT);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_JOIN_RIGHT);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_JOIN_CROSS);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_JOIN_FULL);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_JOIN_INNER);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_JOIN);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_WHERE);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_GROUPBY_GROUP);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_ORDERBY_ORDER);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_HAVING);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_FROM_CLOSEBRACKET);
			addNewPassTransitionsForSelect( STATE_SELECT_TABLENAME_FROM );
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_ON);
			automaton.addTransition(STATE_SELECT_TABLENAME_FROM, STATE_SELECT_TABLEALIAS);
			
			// FROM_CLOSEBRACKET has the same exits as a table name. It also loops to itself for
			// nested brackets and can close a UNION or WITH bracket.
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_TABLENAME_COMMA);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_JOIN_LEFT);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_JOIN_RIGHT);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_JOIN_CROSS);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_JOIN_FULL);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_JOIN_INNER);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_JOIN);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_WHERE);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_GROUPBY_GROUP);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_ORDERBY_ORDER);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_HAVING);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_FROM_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_UNION_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_WITH_CLOSEBRACKET);
			addNewPassTransitionsForSelect( STATE_SELECT_FROM_CLOSEBRACKET );
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_ON);
			automaton.addTransition(STATE_SELECT_FROM_CLOSEBRACKET, STATE_SELECT_TABLEALIAS);
			
			// TABLEALIAS has no self-loop, so one alias word at most follows a table before a
			// keyword, comma or bracket.
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_TABLENAME_COMMA);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_JOIN_LEFT);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_JOIN_RIGHT);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_JOIN_CROSS);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_JOIN_FULL);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_JOIN_INNER);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_JOIN);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_WHERE);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_GROUPBY_GROUP);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_ORDERBY_ORDER);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_HAVING);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_ON);
			automaton.addTransition(STATE_SELECT_TABLEALIAS, STATE_SELECT_FROM_CLOSEBRACKET);
			addNewPassTransitionsForSelect( STATE_SELECT_TABLEALIAS );
			
			// After a comma in FROM, another table, a derived table, or OUTER may follow.
			automaton.addTransition(STATE_SELECT_TABLENAME_COMMA, STATE_SELECT_FROM_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_TABLENAME_COMMA, STATE_SELECT_JOIN_OUTER);
			automaton.addTransition(STATE_SELECT_TABLENAME_COMMA, STATE_SELECT_TABLENAME_FROM);
			
			// Join words chain into JOIN. For example, LEFT OUTER JOIN T2 runs S56, S58, S10, S26.
			// OUTER can also lead straight to a table name.
			automaton.addTransition(STATE_SELECT_JOIN_LEFT, STATE_SELECT_JOIN_OUTER);
			automaton.addTransition(STATE_SELECT_JOIN_LEFT, STATE_SELECT_JOIN);
			automaton.addTransition(STATE_SELECT_JOIN_RIGHT, STATE_SELECT_JOIN_OUTER);
			automaton.addTransition(STATE_SELECT_JOIN_RIGHT, STATE_SELECT_JOIN);
			automaton.addTransition(STATE_SELECT_JOIN_FULL, STATE_SELECT_JOIN_OUTER);
			automaton.addTransition(STATE_SELECT_JOIN_FULL, STATE_SELECT_JOIN);
			automaton.addTransition(STATE_SELECT_JOIN_OUTER, STATE_SELECT_JOIN);
			automaton.addTransition(STATE_SELECT_JOIN_OUTER, STATE_SELECT_TABLENAME_FROM);
			automaton.addTransition(STATE_SELECT_JOIN_CROSS, STATE_SELECT_JOIN);
			automaton.addTransition(STATE_SELECT_JOIN_INNER, STATE_SELECT_JOIN);

			// JOIN is followed by a table name or a derived table in brackets.
			automaton.addTransition(STATE_SELECT_JOIN, STATE_SELECT_FROM_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_JOIN, STATE_SELECT_TABLENAME_FROM);

			// ON conditions loop through the JOINCONDITION catch-all. That state also absorbs
			// operators and values, and AND, OR and brackets have their own states.
			automaton.addTransition(STATE_SELECT_ON, STATE_SELECT_ON_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_ON, STATE_SELECT_JOINCONDITION);
			automaton.addTransition(STATE_SELECT_ON_OPENBRACKET, STATE_SELECT_ON_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_ON_OPENBRACKET, STATE_SELECT_JOINCONDITION);
			
			automaton.addTransition(STATE_SELECT_JOINCONDITION, STATE_SELECT_ON_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_JOINCONDITION, STATE_SELECT_ON_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_JOINCONDITION, STATE_SELECT_JOINCONDITION_AND);
			automaton.addTransition(STATE_SELECT_JOINCONDITION, STATE_SELECT_JOINCONDITION_OR);
			automaton.addTransition(STATE_SELECT_JOINCONDITION, STATE_SELECT_WHERE);
			automaton.addTransition(STATE_SELECT_JOINCONDITION, STATE_SELECT_GROUPBY_GROUP);
			automaton.addTransition(STATE_SELECT_JOINCONDITION, STATE_SELECT_ORDERBY_ORDER);
			automaton.addTransition(STATE_SELECT_JOINCONDITION, STATE_SELECT_HAVING);
			addNewPassTransitionsForSelect( STATE_SELECT_JOINCONDITION );
			automaton.addTransition(STATE_SELECT_JOINCONDITION, STATE_SELECT_JOINCONDITION);
			automaton.addTransition(STATE_SELECT_JOINCONDITION_AND, STATE_SELECT_JOINCONDITION);
			automaton.addTransition(STATE_SELECT_JOINCONDITION_OR, STATE_SELECT_JOINCONDITION);
			
			// After a closing bracket in ON, another join, a clause keyword, a FROM-level bracket,
			// a comma or more condition tokens may follow.
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_JOIN);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_JOIN_LEFT);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_JOIN_RIGHT);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_JOIN_CROSS);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_JOIN_FULL);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_JOIN_INNER);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_WHERE);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_GROUPBY_GROUP);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_ORDERBY_ORDER);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_HAVING);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_ON_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_FROM_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_TABLENAME_COMMA);
			addNewPassTransitionsForSelect( STATE_SELECT_ON_CLOSEBRACKET );
			automaton.addTransition(STATE_SELECT_ON_CLOSEBRACKET, STATE_SELECT_JOINCONDITION);
			
			automaton.addTransition(STATE_SELECT_WHERE, STATE_SELECT_WHERE_OPENBRACKET);
			// WHERE is followed by a condition token or an opening bracket.
			automaton.addTransition(STATE_SELECT_WHERE, STATE_SELECT_WHERECONDITION);
			
			// An opening bracket in WHERE can start a subquery with SELECT or WITH, as in WHERE X
			// IN ( SELECT ... ). It can also open EXISTS, a nested bracket, or a plain condition.
			automaton.addTransition(STATE_SELECT_WHERE_OPENBRACKET, STATE_SELECT_WHERE_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_OPENBRACKET, STATE_SELECT_WHERE_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_OPENBRACKET, STATE_SELECT_WHERE_EXISTS);
			automaton.addTransition(STATE_SELECT_WHERE_OPENBRACKET, STATE_SELECT_SELECT);
			automaton.addTransition(STATE_SELECT_WHERE_OPENBRACKET, STATE_SELECT_WITH);
			automaton.addTransition(STATE_SELECT_WHERE_OPENBRACKET, STATE_SELECT_WHERECONDITION);
			automaton.addTransition(STATE_SELECT_WHERE_EXISTS, STATE_SELECT_WHERE_OPENBRACKET);
			
			// WHERECONDITION's keyword and operator targets come before its catch-all self-loop,
			// which is added last. WHERECONDITION can also close a derived table through
			// FROM_CLOSEBRACKET.
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHERE_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHERE_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHEREAND);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHEREOR);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_GROUPBY_GROUP);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_ORDERBY_ORDER);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_HAVING);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHERE_OPERATOR);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHERE_EXISTS);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHERE_IN);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHERE_BETWEEN);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHERE_BETWEENAND);
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_FROM_CLOSEBRACKET);
			addNewPassTransitionsForSelect( STATE_SELECT_WHERECONDITION );
			automaton.addTransition(STATE_SELECT_WHERECONDITION, STATE_SELECT_WHERECONDITION);

			// After an operator or IN, either a value or an opening bracket must follow.
			automaton.addTransition(STATE_SELECT_WHERE_OPERATOR, STATE_SELECT_WHERE_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_OPERATOR, STATE_SELECT_WHERECONDITION);
			automaton.addTransition(STATE_SELECT_WHERE_IN, STATE_SELECT_WHERE_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_IN, STATE_SELECT_WHERECONDITION);
			// SELECT * FROM x WHERE COL BETWEEN A AND B
			automaton.addTransition(STATE_SELECT_WHERE_BETWEEN, STATE_SELECT_WHERE_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_BETWEEN, STATE_SELECT_WHERE_BETWEEN_VAL);
			automaton.addTransition(STATE_SELECT_WHERE_BETWEEN_VAL, STATE_SELECT_WHERE_BETWEENAND);
			automaton.addTransition(STATE_SELECT_WHERE_BETWEEN_VAL, STATE_SELECT_WHERE_BETWEEN_VAL);
			automaton.addTransition(STATE_SELECT_WHERE_BETWEENAND, STATE_SELECT_WHERE_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_BETWEENAND, STATE_SELECT_WHERECONDITION);

			// After a closing bracket in WHERE, more conditions, AND or OR, a later clause, or a
			// bracket that closes a derived table, UNION or WITH may follow.
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_WHEREAND);
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_WHEREOR);
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_GROUPBY_GROUP);
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_ORDERBY_ORDER);
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_HAVING);
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_WHERE_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_WHERE_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_FROM_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_UNION_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_WITH_CLOSEBRACKET);
			addNewPassTransitionsForSelect( STATE_SELECT_WHERE_CLOSEBRACKET );
			automaton.addTransition(STATE_SELECT_WHERE_CLOSEBRACKET, STATE_SELECT_WHERECONDITION);

			automaton.addTransition(STATE_SELECT_WHEREAND, STATE_SELECT_WHERE_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_WHEREAND, STATE_SELECT_WHERECONDITION);
			automaton.addTransition(STATE_SELECT_WHEREOR, STATE_SELECT_WHERE_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_WHEREOR, STATE_SELECT_WHERECONDITION);
			
			// GROUP must be followed by BY, and then a column name or a bracket.
			automaton.addTransition(STATE_SELECT_GROUPBY_GROUP, STATE_SELECT_GROUPBY_BY);
			automaton.addTransition(STATE_SELECT_GROUPBY_BY, STATE_SELECT_GROUPBY_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_GROUPBY_BY, STATE_SELECT_GBCOLUMNNAME);
			
			// brackets around group by columns: GROUP BY ((a, b))
			automaton.addTransition( STATE_SELECT_GROUPBY_OPENBRACKET, STATE_SELECT_GROUPBY_OPENBRACKET);
			automaton.addTransition( STATE_SELECT_GROUPBY_OPENBRACKET, STATE_SELECT_GROUPBY_CLOSEBRACKET);
			automaton.addTransition( STATE_SELECT_GROUPBY_OPENBRACKET, STATE_SELECT_GBCOLUMNNAME);
			
			// Column names loop through GBCOLUMNNAME. The list ends at HAVING, ORDER, a closing
			// bracket of any enclosing construct, or a new pass.
			automaton.addTransition(STATE_SELECT_GBCOLUMNNAME, STATE_SELECT_GB_COMMA);
			automaton.addTransition(STATE_SELECT_GBCOLUMNNAME, STATE_SELECT_HAVING);
			automaton.addTransition(STATE_SELECT_GBCOLUMNNAME, STATE_SELECT_ORDERBY_ORDER);
			automaton.addTransition(STATE_SELECT_GBCOLUMNNAME, STATE_SELECT_GROUPBY_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_GBCOLUMNNAME, STATE_SELECT_GROUPBY_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_GBCOLUMNNAME, STATE_SELECT_FROM_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_GBCOLUMNNAME, STATE_SELECT_UNION_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_GBCOLUMNNAME, STATE_SELECT_WITH_CLOSEBRACKET);
			addNewPassTransitionsForSelect( STATE_SELECT_GBCOLUMNNAME );
			automaton.addTransition(STATE_SELECT_GBCOLUMNNAME, STATE_SELECT_GBCOLUMNNAME);

			// GROUPBY_CLOSEBRACKET names CREATE_CREATE explicitly, and the helper call below adds
			// the same move again.
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_SELECT_GB_COMMA);
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_SELECT_HAVING);
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_SELECT_ORDERBY_ORDER);
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_SELECT_GROUPBY_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_SELECT_GROUPBY_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_SELECT_FROM_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_SELECT_UNION_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_SELECT_WITH_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_CREATE_CREATE);
			addNewPassTransitionsForSelect( STATE_SELECT_GROUPBY_CLOSEBRACKET );
			automaton.addTransition(STATE_SELECT_GROUPBY_CLOSEBRACKET, STATE_SELECT_GBCOLUMNNAME);
			
			automaton.addTransition(STATE_SELECT_GB_COMMA, STATE_SELECT_GROUPBY_OPENBRACKET);
			automaton.addTransition(STATE_SELECT_GB_COMMA, STATE_SELECT_GBCOLUMNNAME);
			
			// HAVING is followed by a value token or an opening bracket.
			automaton.addTransition( STATE_SELECT_HAVING, STATE_SELECT_HAVING_OPENBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING, STATE_SELECT_HAVING_VALUE );

			// HAVING_VALUE is the catch-all for aggregate expressions. It exits at AND, OR, ORDER,
			// brackets, IS, or a new pass.
			automaton.addTransition( STATE_SELECT_HAVING_VALUE, STATE_SELECT_HAVINGAND );
			automaton.addTransition( STATE_SELECT_HAVING_VALUE, STATE_SELECT_HAVINGOR );
			automaton.addTransition( STATE_SELECT_HAVING_VALUE, STATE_SELECT_ORDERBY_ORDER );
			automaton.addTransition( STATE_SELECT_HAVING_VALUE, STATE_SELECT_HAVING_OPENBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_VALUE, STATE_SELECT_HAVING_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_VALUE, STATE_SELECT_FROM_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_VALUE, STATE_SELECT_HAVING_IS );
			addNewPassTransitionsForSelect( STATE_SELECT_HAVING_VALUE );
			automaton.addTransition( STATE_SELECT_HAVING_VALUE, STATE_SELECT_HAVING_VALUE );

			// HAVING ... IS [NOT] NULL
			automaton.addTransition( STATE_SELECT_HAVING_IS, STATE_SELECT_HAVING_NOT );
			automaton.addTransition( STATE_SELECT_HAVING_IS, STATE_SELECT_HAVING_NULL );
			automaton.addTransition( STATE_SELECT_HAVING_NOT, STATE_SELECT_HAVING_NULL );
			automaton.addTransition( STATE_SELECT_HAVING_NULL, STATE_SELECT_HAVINGAND );
			automaton.addTransition( STATE_SELECT_HAVING_NULL, STATE_SELECT_HAVINGOR );
			automaton.addTransition( STATE_SELECT_HAVING_NULL, STATE_SELECT_ORDERBY_ORDER );
			automaton.addTransition( STATE_SELECT_HAVING_NULL, STATE_SELECT_HAVING_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_NULL, STATE_SELECT_FROM_CLOSEBRACKET );
			addNewPassTransitionsForSelect( STATE_SELECT_HAVING_NULL );

			// HAVING_OPENBRACKET can nest, close right away, or start a value.
			automaton.addTransition( STATE_SELECT_HAVING_OPENBRACKET, STATE_SELECT_HAVING_OPENBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_OPENBRACKET, STATE_SELECT_HAVING_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_OPENBRACKET, STATE_SELECT_HAVING_VALUE );

			// HAVING_CLOSEBRACKET can also close UNION and WITH brackets, or return to the value
			// loop.
			addNewPassTransitionsForSelect( STATE_SELECT_HAVING_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_CLOSEBRACKET, STATE_SELECT_HAVING_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_CLOSEBRACKET, STATE_SELECT_UNION_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_CLOSEBRACKET, STATE_SELECT_WITH_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_HAVING_CLOSEBRACKET, STATE_SELECT_HAVING_VALUE );

			// After AND or OR in HAVING, a value or an opening bracket must follow.
			automaton.addTransition( STATE_SELECT_HAVINGAND, STATE_SELECT_HAVING_OPENBRACKET );
			automaton.addTransition( STATE_SELECT_HAVINGAND, STATE_SELECT_HAVING_VALUE );
			automaton.addTransition( STATE_SELECT_HAVINGOR, STATE_SELECT_HAVING_OPENBRACKET );
			automaton.addTransition( STATE_SELECT_HAVINGOR, STATE_SELECT_HAVING_VALUE );
			
			// ORDER must be followed by BY and then a column name.
			automaton.addTransition(STATE_SELECT_ORDERBY_ORDER, STATE_SELECT_ORDERBY_BY);
			automaton.addTransition(STATE_SELECT_ORDERBY_BY, STATE_SELECT_OBCOLUMNNAME);
			
			// ORDER BY A DESC , B runs S38, S39, S25, S74, S37, S25. OBCOLUMNNAME has no
			// self-loop, so each sort item is one token, optionally followed by ASC or DESC.
			automaton.addTransition(STATE_SELECT_OBCOLUMNNAME, STATE_SELECT_OB_COMMA);
			automaton.addTransition(STATE_SELECT_OBCOLUMNNAME, STATE_SELECT_FROM_CLOSEBRACKET);
			automaton.addTransition(STATE_SELECT_OBCOLUMNNAME, STATE_SELECT_ORDERBY_TYPE);
			addNewPassTransitionsForSelect( STATE_SELECT_OBCOLUMNNAME );
			
			automaton.addTransition(STATE_SELECT_ORDERBY_TYPE, STATE_SELECT_OB_COMMA);
			automaton.addTransition(STATE_SELECT_ORDERBY_TYPE, STATE_SELECT_FROM_CLOSEBRACKET);
			addNewPassTransitionsForSelect( STATE_SELECT_ORDERBY_TYPE );
			automaton.addTransition(STATE_SELECT_OB_COMMA, STATE_SELECT_OBCOLUMNNAME);
			
			// union
			automaton.addTransition( STATE_SELECT_UNION, STATE_SELECT_SELECT);
			// UNION may be followed by ALL, then by SELECT or a bracketed SELECT.
			automaton.addTransition( STATE_SELECT_UNION, STATE_SELECT_ALL);
			automaton.addTransition( STATE_SELECT_UNION, STATE_SELECT_UNION_OPENBRACKET);
			automaton.addTransition( STATE_SELECT_ALL, STATE_SELECT_SELECT);
			automaton.addTransition( STATE_SELECT_ALL, STATE_SELECT_UNION_OPENBRACKET);
			// A UNION bracket can close at once or open a SELECT inside it.
			automaton.addTransition( STATE_SELECT_UNION_OPENBRACKET, STATE_SELECT_UNION_CLOSEBRACKET);
			automaton.addTransition( STATE_SELECT_UNION_OPENBRACKET, STATE_SELECT_SELECT);

			// UNION_CLOSEBRACKET loops for stacked brackets and can also close WHERE, HAVING or
			// WITH brackets.
			addNewPassTransitionsForSelect( STATE_SELECT_UNION_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_UNION_CLOSEBRACKET, STATE_SELECT_WHERE_CLOSEBRACKET);
			automaton.addTransition( STATE_SELECT_UNION_CLOSEBRACKET, STATE_SELECT_HAVING_CLOSEBRACKET);
			automaton.addTransition( STATE_SELECT_UNION_CLOSEBRACKET, STATE_SELECT_UNION_CLOSEBRACKET);
			automaton.addTransition( STATE_SELECT_UNION_CLOSEBRACKET, STATE_SELECT_WITH_CLOSEBRACKET);
			
			// option 
			automaton.addTransition( STATE_SELECT_OPTION, STATE_SELECT_OPTION_OPENBRACKET );
			// OPTION ( X Y ) runs S84, S85, S87, S87, S86. The value state loops on any token, and
			// ) matches both that loop and the close state.
			automaton.addTransition( STATE_SELECT_OPTION_OPENBRACKET, STATE_SELECT_OPTION_VALUE );
			automaton.addTransition( STATE_SELECT_OPTION_VALUE, STATE_SELECT_OPTION_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_OPTION_VALUE, STATE_SELECT_OPTION_VALUE );
			addNewPassTransitionsForSelect( STATE_SELECT_OPTION_CLOSEBRACKET );
			// After the OPTION bracket closes, it can also close enclosing WHERE, HAVING, UNION or
			// WITH brackets.
			automaton.addTransition( STATE_SELECT_OPTION_CLOSEBRACKET, STATE_SELECT_WHERE_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_OPTION_CLOSEBRACKET, STATE_SELECT_HAVING_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_OPTION_CLOSEBRACKET, STATE_SELECT_UNION_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_OPTION_CLOSEBRACKET, STATE_SELECT_WITH_CLOSEBRACKET );
			
			// with clause
			automaton.addTransition( STATE_SELECT_WITH, STATE_SELECT_WITH_ALIAS );
			// WITH W AS ( SELECT A FROM T ) SELECT runs S78, S79, S80, S81, S1, S53, S9, S26, S63,
			// S1. A ) after a table name reaches FROM_CLOSEBRACKET first, and that state leads on
			// to WITH_CLOSEBRACKET only for a further ).
			automaton.addTransition( STATE_SELECT_WITH_ALIAS, STATE_SELECT_WITH_AS );
			automaton.addTransition( STATE_SELECT_WITH_AS, STATE_SELECT_WITH_OPENBRACKET );
			automaton.addTransition( STATE_SELECT_WITH_OPENBRACKET, STATE_SELECT_SELECT );
			// After a WITH bracket closes, the main SELECT, a comma with another WITH name, or
			// another ) may follow.
			automaton.addTransition( STATE_SELECT_WITH_CLOSEBRACKET, STATE_SELECT_SELECT );
			automaton.addTransition( STATE_SELECT_WITH_CLOSEBRACKET, STATE_SELECT_WITH_COMMA );
			automaton.addTransition( STATE_SELECT_WITH_CLOSEBRACKET, STATE_SELECT_WITH_CLOSEBRACKET );
			automaton.addTransition( STATE_SELECT_WITH_COMMA, STATE_SELECT_WITH_ALIAS );
			
			/*
			 For analytical comments
			 */
			automaton.addTransition( STATE_ANALYTICAL_OPEN, STATE_ANALYTICAL_CLOSE );
			// A1 has no pass-opening moves of its own. Even a one-token comment such as [x]
			// therefore needs a later token ending in ] to reach A3 before a new statement can
			// start.
			automaton.addTransition( STATE_ANALYTICAL_OPEN, STATE_ANALYTICAL_MIDDLE );
			// MIDDLE matches any token, including ones ending in ], so such a token matches both
			// MIDDLE and CLOSE.
			automaton.addTransition( STATE_ANALYTICAL_MIDDLE, STATE_ANALYTICAL_CLOSE );
			automaton.addTransition( STATE_ANALYTICAL_MIDDLE, STATE_ANALYTICAL_MIDDLE );
			addNewPassTransitions( STATE_ANALYTICAL_CLOSE );
			
			
			// The chain accepts exactly the token sequence A DBQUALVALUE SQL. CAN NOT BE COMPLETED
			// AT THIS TIME. One token per state, with no branches, and only the last state opens a
			// new pass.
			automaton.addTransition( STATE_ANALYTICAL_A, STATE_ANALYTICAL_DBQUALVALUE );
			automaton.addTransition( STATE_ANALYTICAL_DBQUALVALUE, STATE_ANALYTICAL_SQLDOT );
			automaton.addTransition( STATE_ANALYTICAL_SQLDOT, STATE_ANALYTICAL_CAN );
			automaton.addTransition( STATE_ANALYTICAL_CAN, STATE_ANALYTICAL_NOT );
			automaton.addTransition( STATE_ANALYTICAL_NOT, STATE_ANALYTICAL_BE );
			automaton.addTransition( STATE_ANALYTICAL_BE, STATE_ANALYTICAL_COMPLETED );
			automaton.addTransition( STATE_ANALYTICAL_COMPLETED, STATE_ANALYTICAL_AT );
			automaton.addTransition( STATE_ANALYTICAL_AT, STATE_ANALYTICAL_THIS );
			automaton.addTransition( STATE_ANALYTICAL_THIS, STATE_ANALYTICAL_TIMEDOT );
			addNewPassTransitions( STATE_ANALYTICAL_TIMEDOT );

			// A lone COMMIT is a complete pass, so the next statement can start right after it.
			addNewPassTransitions( STATE_INTERSTATEMENT_COMMIT );
			
			// Statistics collection statement
			automaton.addTransition( STATE_INTERSTATEMENT_ANALYZE, STATE_INTERSTATEMENT_TABLE );
			automaton.addTransition( STATE_INTERSTATEMENT_TABLE, STATE_INTERSTATEMENT_TABLENAME );
			automaton.addTransition( STATE_INTERSTATEMENT_TABLENAME, STATE_INTERSTATEMENT_ESTIMATE );
			automaton.addTransition( STATE_INTERSTATEMENT_ESTIMATE, STATE_INTERSTATEMENT_STATISTICS );
			addNewPassTransitions( STATE_INTERSTATEMENT_STATISTICS );
		} catch ( IntegrityManagerException ime ) {
			// The exception is only printed and not rethrown, so the caller cannot tell that the
			// automaton is incomplete.
			ime.printStackTrace();
		}
	}

	// transitions from a select state to INTO, UNION, OPTION and to the start of a new pass
	private void addNewPassTransitionsForSelect(String oldState) throws IntegrityManagerException {
		// Adds INTO, UNION and OPTION, then the nine pass-opening moves, for twelve in all. It is
		// used on every select state where a query may end or continue with those keywords.
		mAutomaton.addTransition( oldState, STATE_SELECT_INTO );
		mAutomaton.addTransition( oldState, STATE_SELECT_UNION );
		mAutomaton.addTransition( oldState, STATE_SELECT_OPTION );
		addNewPassTransitions( oldState );

	}

	// transitions from a state to every state that starts a new pass
	private void addNewPassTransitions(String oldState) throws IntegrityManagerException {
		// Adds the same nine moves from the given state. It is used on STATE_START and on each
		// state where a statement may end, so a new statement can start only from those states.
		mAutomaton.addTransition( oldState, STATE_CREATE_CREATE );
		mAutomaton.addTransition( oldState, STATE_DROP_DROP );
		mAutomaton.addTransition( oldState, STATE_INSERT_INSERT ); 
		mAutomaton.addTransition( oldState, STATE_SELECT_SELECT );
		mAutomaton.addTransition( oldState, STATE_SELECT_WITH );			
		mAutomaton.addTransition( oldState, STATE_ANALYTICAL_OPEN );
		mAutomaton.addTransition( oldState, STATE_ANALYTICAL_A );
		mAutomaton.addTransition( oldState, STATE_INTERSTATEMENT_COMMIT ); 
		mAutomaton.addTransition( oldState, STATE_INTERSTATEMENT_ANALYZE );
	}

}
