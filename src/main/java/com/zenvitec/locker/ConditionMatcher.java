/*
 * Evaluates boolean expressions with javaluator, where every value is a "true" or "false" string:
 * toValue sends each operand of the expression through the subclass's evaluateTerm, and each
 * operator's result is passed back into evaluateOperation as an operand. NOT binds tightest, then
 * AND, then OR, and parentheses group.
 */
package com.zenvitec.locker;

import com.fathzer.soft.javaluator.AbstractEvaluator;
import com.fathzer.soft.javaluator.BracketPair;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Parameters;

import java.util.Iterator;
import java.util.List;

/**
 * -(NOT), &(AND), |(OR) 연산자를 지원하는 boolean 식 평가기
 */
abstract class ConditionMatcher extends AbstractEvaluator {
    final static Operator NOT = new Operator("-", 1, Operator.Associativity.RIGHT, 3);
    final static Operator AND = new Operator("&", 2, Operator.Associativity.LEFT, 2);
    final static Operator OR = new Operator("|", 2, Operator.Associativity.LEFT, 1);

    private final static Parameters operators;

    static {
        operators = new Parameters();
        operators.add(AND);
        operators.add(OR);
        operators.add(NOT);
        operators.addExpressionBracket(BracketPair.PARENTHESES);
    };

    @Override
    protected Object evaluate(Operator op, Iterator operands, Object evaluationContext) {
        return evaluateOperation(op, operands, evaluationContext);
    }

    @Override
    protected Object toValue(String operand, Object evaluationContext) {
        return evaluateString(operand, evaluationContext);
    }

    public ConditionMatcher() {
        super(operators);
    }

    protected String evaluateString(String operand, Object evaluationContext) {
        return evaluateTerm(operand).toString();
    }

    /**
     * Operands arrive as strings already produced by toValue or by an earlier operation, and are
     * run through evaluateTerm again, so a subclass's evaluateTerm must map "true" and "false" to
     * themselves. The second operand of OR or AND is read only when the first does not decide the
     * result. For example, with a true and b false, "a&-b" gives "true" for NOT b, then "true" for
     * the AND.
     */
    protected String evaluateOperation(Operator op, Iterator<String> operands, Object evaluationContext) {
        Boolean res;
        if (op == OR) {
            String operand1 = operands.next();
            boolean b1 = evaluateTerm(operand1);

            if (b1) {
                res = Boolean.TRUE;
            }
            else {
                String operand2 = operands.next();
                boolean b2 = evaluateTerm(operand2);
                res = b1 || b2;
            }
        }
        else if (op == AND) {
            String operand1 = operands.next();
            boolean b1 = evaluateTerm(operand1);
            if (!b1) {
                res = Boolean.FALSE;
            }
            else {
                String operand2 = operands.next();
                boolean b2 = evaluateTerm(operand2);
                res = b1 && b2;
            }
        }
        else if (op == NOT) {
            String operand1 = operands.next();
            boolean b1 = evaluateTerm(operand1);
            res = !b1;
        }
        else {
            throw new IllegalArgumentException();
        }

        String resStr = res.toString();

        // A non-null context collects every operation result in evaluation order and must be a
        // List<String>.
        if (evaluationContext != null) {
            ((List<String>) evaluationContext).add(resStr);
        }
        return resStr;
    }

    // 예약된 문자열을 Wrapper가 지원하는 boolean으로 치환
    protected abstract Boolean evaluateTerm(String term);

    public boolean evaluateBoolean(String expr) {
        boolean result = false;

        // evaluate(expr) passes no context, so nothing is collected, and any parse or evaluation
        // exception yields false.
        try {
            Object obj = super.evaluate(expr);
            result = Boolean.valueOf((String)obj);
        }
        catch(Exception e) {
        }

        return result;
    }

}
