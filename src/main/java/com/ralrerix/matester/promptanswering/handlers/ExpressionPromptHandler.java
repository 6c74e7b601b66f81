/*
 * Answers expression prompts either with a held, previous or default answer or by building a new
 * expression tree from the prompt's available display units, chosen by its expression type. Built
 * answers usually compare a metric or an attribute's ID form with a fixed constant. On the
 * customized path for type 16 they instead list up to hierElementNumAnswer elements of the first
 * dimension's first attribute, fetched page by page. That count must be set positive before
 * answerUsingCustomAnswer can succeed, while answerUsingInternalLogic ignores it.
 */
package com.ralrerix.matester.promptanswering.handlers;

import com.ralrerix.MSTRTester.configuration.DebugOptions;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebDisplayHelper;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompt;

import java.io.Serializable;
import java.util.Vector;

public class ExpressionPromptHandler implements Serializable, PromptHandler {

    private static final long serialVersionUID = -8438996359891571367L;

    /**
     * Number of attribute elements the customized answer should list. Null, zero or a negative
     * value disables that path, and the value is shared by every call on this handler instance.
     */
    private Integer hierElementNumAnswer = null;

    public boolean answerUsingDefaults(WebExpressionPrompt prompt) {
        if (prompt.hasDefaultAnswer()) {
            try {
                prompt.setAnswer(prompt.getDefaultAnswer());
                prompt.validate();
                return true;
            } catch (com.ralrerix.web.objects.WebObjectsException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Answers the prompt with constant answers, treating the answer as customized.
     */
    public boolean answerUsingConstantAnswers(WebExpressionPrompt prompt) {
        return answerUsingConstantAnswers(prompt, true);
    }

    /**
     * Returns true only after validate accepts the built answer. Expression types other than 10,
     * 16, 17 and 18 return false without touching the answer, and when isCustomizedAnswer is true
     * every type except 16 is refused up front.
     */
    public boolean answerUsingConstantAnswers(WebExpressionPrompt prompt, boolean isCustomizedAnswer) {
        try {

            // customized answers only apply to expression type 16
            if (isCustomizedAnswer && prompt.getExpressionType() != 16) {
                return false;
            }
            WebDimension oWebDimension = null;
            WebAttribute oWebAttribute = null;
            WebExpression oWebExpression = null;
            WebOperatorNode opNode = null;
            WebAttributeForms oWebAttrForms = null;
            WebMetric oWebMetric = null;

            WebDisplayHelper oWebDispHelp = prompt.getDisplayHelper();

            WebDisplayUnits oWebDisplayUnits = oWebDispHelp.getAvailableDisplayUnits();
            int intExpressionType = prompt.getExpressionType();
            int lIDDataType;

            switch (intExpressionType) {
            case 10:
                // ****** Metric Expression Prompts ******
                oWebMetric = (WebMetric) oWebDisplayUnits.get(0);
                oWebExpression = prompt.getAnswer();
                oWebExpression.clear();
                // The metric shortcut goes under one operator node together with the constant
                // -999999999 as a DECIMAL. This compares the first display unit, which must be a
                // WebMetric, with that constant.
                opNode = oWebExpression.createOperatorNode(10, 8);
                opNode.appendChild(oWebExpression.createShortcutNode(oWebMetric));
                oWebExpression.createConstantNode("-999999999", java.sql.Types.DECIMAL, opNode);
                break;
            case 16:
                // ****** Attributes Expression Prompts ******
                // Take first dimension. We will use it to handle Attribute
                // prompts
                for (int i = 0; i < oWebDisplayUnits.size(); i++) {
                    if (oWebDisplayUnits.get(i) instanceof WebDimension) {
                        oWebDimension = (WebDimension) oWebDisplayUnits.get(i);
                        break;
                    }
                }

                // This RuntimeException is not caught by the WebObjectsException handler below, so
                // it reaches the caller.
                if (oWebDimension == null) {
                    throw new RuntimeException("Cannot find any Web Dimesion!");
                }

                // For Attributes Prompts to exact element expression we need
                // to highlight dimension
                oWebDimension.highlightUnit(true);

                // Take the first Attribute in Dim and its forms
                oWebAttribute = oWebDimension.get(0).getAttribute();
                oWebAttrForms = oWebAttribute.getForms();

                oWebExpression = prompt.getAnswer();
                oWebExpression.clear();

                int hierElementNum;
                // The assignment inside the condition reads the count only once it is known to be
                // non-null. The element-list path also needs isCustomizedAnswer, so the
                // internal-logic call never takes it.
                if (getHierElementNumAnswer() != null && (hierElementNum = getHierElementNumAnswer()) > 0
                        && isCustomizedAnswer) {
                    WebElementSource wes = oWebAttribute.getElementSource();
                    Vector<String> answers = new Vector<String>();

                    // fast populate all elements that are available
                    // call getElements() on wes by block
                    int rounds = (hierElementNum / DebugOptions.ROWS_PER_PAGE) + 1;
                    // Pages are fetched ROWS_PER_PAGE at a time with 1-based block starts. With a
                    // page size of 50 and 120 wanted elements, rounds is 3 and the blocks are
                    // (1,50), (51,50) and (101,20). When the count is an exact multiple, such as
                    // 100, the last round asks for 0 elements and adds nothing.
                    blocks: for (int i = 0; i < rounds; i++) {
                        int blockBegin = i * DebugOptions.ROWS_PER_PAGE + 1;
                        int blockCount = Math.min(DebugOptions.ROWS_PER_PAGE, (hierElementNum - i
                                * DebugOptions.ROWS_PER_PAGE));
                        wes.setBlockBegin(blockBegin);
                        wes.setBlockCount(blockCount);
                        WebElements answer = wes.getElements();
                        for (int j = 0; j < blockCount; j++) {
                            try {
                                // Getting fewer elements than requested ends both loops at once
                                // and keeps the IDs gathered so far.
                                answers.add(answer.get(j).getElementID());
                            } catch (IndexOutOfBoundsException ioobe) {
                                // may get an exception if cache size <
                                // fetched size; stop fetching further blocks
                                break blocks;
                            }
                        }
                    }
                    int answerSize = answers.size();
                    // With at least one element ID, the answer becomes an operator node over the
                    // attribute shortcut and an elements node holding exactly those IDs, and the
                    // break leaves the switch. With none, control falls through to the ID-form
                    // comparison below.
                    if (answerSize > 0) {
                        opNode = oWebExpression.createOperatorNode(5, 22);
                        oWebExpression.createShortcutNode(oWebAttribute, opNode);

                        WebElements elementsInList = oWebExpression.createElementsObjectNode(oWebAttribute,
                                opNode).getElements();
                        elementsInList.clear();

                        for (int i = 0; i < answerSize; i++) {
                            elementsInList.add(answers.get(i));
                        }

                        break;
                    }
                }

                // else PASS ON
                opNode = oWebExpression.createOperatorNode(2, 8);
                oWebExpression.createFormShortcutNode(oWebAttribute, oWebAttrForms.getIDForm(), opNode);

                lIDDataType = oWebAttrForms.getIDForm().getBaseAttributeFormDataType();

                // The constant's node depends on the ID form's data type code. Code 14 gets a time
                // node, -1 gets the constant 0 typed as 5, and any other code types the 0 with
                // that code itself.
                if (lIDDataType == 14) {
                    oWebExpression.createTimeNode("1/1/2007", opNode);
                } else if (lIDDataType == -1) {
                    oWebExpression.createConstantNode("0", 5, opNode);
                } else {
                    oWebExpression.createConstantNode("0", lIDDataType, opNode);
                }
                break;
            case 17:
            // Both types take the first display unit as an attribute and populate it before
            // reading its forms. They then build the same ID-form comparison as the type 16
            // fallback.
            case 18:

                // Get First attribute in a list of Display Units
                oWebAttribute = (WebAttribute) oWebDisplayUnits.get(0);
                // Force populate
                oWebAttribute.populate();
                oWebAttrForms = oWebAttribute.getForms();

                oWebExpression = prompt.getAnswer();
                oWebExpression.clear();

                opNode = oWebExpression.createOperatorNode(2, 8);
                oWebExpression.createFormShortcutNode(oWebAttribute, oWebAttrForms.getIDForm(), opNode);

                lIDDataType = oWebAttrForms.getIDForm().getBaseAttributeFormDataType();
                if (lIDDataType == 14) {
                    oWebExpression.createTimeNode("1/1/2007", opNode);
                } else if (lIDDataType == -1) {
                    oWebExpression.createConstantNode("0", 5, opNode);
                } else {
                    oWebExpression.createConstantNode("0", lIDDataType, opNode);
                }

                break;
            default:
                // Otherwise, we do not know what to do
                return false;
            }

            // Validation runs once after the switch, for every case that built an expression.
            prompt.validate();

        } catch (WebObjectsException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public Integer getHierElementNumAnswer() {
        return hierElementNumAnswer;
    }

    public void setHierElementNumAnswer(Integer hierElementNumAnswer) {
        this.hierElementNumAnswer = hierElementNumAnswer;
    }

    @Override
    public boolean answerUsingCustomAnswer(WebPrompt prompt) {
        if (!(prompt instanceof WebExpressionPrompt)) {
            return false;
        }

        // Without a positive element count the customized path cannot run, so nothing is
        // attempted. Even with one, only type 16 prompts get past the check in
        // answerUsingConstantAnswers.
        if (getHierElementNumAnswer() == null || getHierElementNumAnswer() <= 0) {
            return false;
        }

        return answerUsingConstantAnswers((WebExpressionPrompt) prompt, true);
    }

    @Override
    public boolean answerUsingDefaultAnswer(WebPrompt prompt) {
        if (!(prompt instanceof WebExpressionPrompt)) {
            return false;
        }
        WebExpressionPrompt ePrompt = (WebExpressionPrompt) prompt;

        // Previous answer first, then default; a failed validation is swallowed so that the next
        // source is tried.
        if (ePrompt.hasPreviousAnswer()) {
            ePrompt.setAnswer(ePrompt.getPreviousAnswer());
            try {
                ePrompt.validate();
                return true;
            } catch (WebObjectsException e) {

            }
        }
        if (ePrompt.hasDefaultAnswer()) {
            ePrompt.setAnswer(ePrompt.getDefaultAnswer());
            try {
                ePrompt.validate();
                return true;
            } catch (WebObjectsException e) {

            }
        }
        return false;
    }

    @Override
    public boolean answerUsingInternalLogic(WebPrompt prompt) {
        if (!(prompt instanceof WebExpressionPrompt)) {
            return false;
        }
        // Passing false skips both the type 16 restriction and the element list, so types 10, 16,
        // 17 and 18 all get a constant comparison.
        return answerUsingConstantAnswers((WebExpressionPrompt) prompt, false);
    }

    @Override
    public boolean answerUsingPersonalAnswer(WebPrompt prompt) {
        if (!(prompt instanceof WebExpressionPrompt)) {
            return false;
        }
        WebExpressionPrompt ePrompt = (WebExpressionPrompt) prompt;
        if (ePrompt.getUserAnswers().size() == 0 || !ePrompt.hasAnswer()) {
            return false;
        }
        try {
            ePrompt.validate();
        } catch (WebObjectsException e) {
            return false;
        }

        return true;
    }
}
