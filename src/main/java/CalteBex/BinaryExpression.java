/*
 * Node for a two-operand expression over Criteria children. It folds to a value only when both
 * children are constant. evaluate then computes each side and passes both to compute, which does
 * string concatenation or double arithmetic.
 */
package CalteBex;

/**
 * 二元表达式
 */
public final class BinaryExpression extends Criteria {
    private final BinaryOperator operator;
    private final Criteria left;
    private final Criteria right;

    public BinaryExpression(BinaryOperator operator, Criteria left, Criteria right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public BinaryOperator getOperator() {
        return this.operator;
    }

    /**
     * Operators without a case here yield null.
     */
    public String operatorSymbol() {
        if (BinaryOperator.PLUS == this.operator) {
            return "+";
        } else if (BinaryOperator.MINUS == this.operator) {
            return "-";
        } else if (BinaryOperator.MULTIPLY == this.operator) {
            return "*";
        } else if (BinaryOperator.DIVIDE == this.operator) {
            return "/";
        } else if (BinaryOperator.MODULUS == this.operator) {
            return "%";
        } else if (BinaryOperator.CONCAT == this.operator) {
            return "||";
        } else {
            return BinaryOperator.BitwiseAND == this.operator ? "&" : null;
        }
    }

    @Override
    public boolean isConstant() {
        // A missing child counts as non-constant, so evaluate returns a null value instead of
        // failing.
        if (this.left != null && this.right != null) {
            return this.left.isConstant() && this.right.isConstant();
        } else {
            return false;
        }
    }

    /**
     * If either side is null or of NULL type, the result is a null value. CONCAT always joins
     * text, and PLUS joins text only when both sides are STRING: "3" plus "4" gives "34" as
     * strings, but 7.0 when either side is numeric.
     */
    public static ExprValue compute(BinaryOperator op, ExprValue lhs, ExprValue rhs) {
        if (lhs != null && ValueType.NULL != lhs.getType()) {
            if (rhs != null && ValueType.NULL != rhs.getType()) {
                String lString = lhs.asString(null);
                String rString = rhs.asString(null);
                if (BinaryOperator.CONCAT == op) {
                    return new ExprValue(ValueType.STRING, lString + rString);
                } else if (BinaryOperator.PLUS == op && lhs.getType() == ValueType.STRING && rhs.getType() == ValueType.STRING) {
                    return new ExprValue(ValueType.STRING, lString + rString);
                } else {
                    double lNum = 0.0D;

                    // Unparsable text counts as 0, through the default and through the swallowed
                    // exception, so "abc" times 5 gives 0.0.
                    try {
                        lNum = StringUtils.toDouble(lString, 0.0D);
                    } catch (Exception e) {
                    }

                    double rNum = 0.0D;

                    try {
                        rNum = StringUtils.toDouble(rString, 0.0D);
                    } catch (Exception e) {
                    }

                    Double result = 0.0D;
                    if (BinaryOperator.PLUS == op) {
                        result = lNum + rNum;
                    } else if (BinaryOperator.MINUS == op) {
                        result = lNum - rNum;
                    } else if (BinaryOperator.MODULUS == op) {
                        // Modulus by zero is not checked and follows double rules, which give NaN.
                        result = lNum % rNum;
                    } else if (BinaryOperator.MULTIPLY == op) {
                        result = lNum * rNum;
                    } else if (BinaryOperator.DIVIDE == op) {
                        // Only an exact zero divisor throws; 1 divided by 0.0001 gives 10000.0.
                        if (rNum == 0.0D) {
                            throw new RuntimeException(Messages.get("Divide by zero."));
                        }

                        result = lNum / rNum;
                    }

                    return new ExprValue(java.sql.Types.DOUBLE, result, null);
                }
            } else {
                return ExprValue.nullValue();
            }
        } else {
            return ExprValue.nullValue();
        }
    }

    @Override
    public ExprValue evaluate() {
        return this.isConstant() ? compute(this.operator, this.left.evaluate(), this.right.evaluate()) : ExprValue.nullValue();
    }

    @Override
    protected void attachChild(Criteria token) {
    }

    public Criteria getLeft() {
        return this.left;
    }

    public Criteria getRight() {
        return this.right;
    }

    @Override
    public Object clone() {
        // Shallow copy: the new node shares the same left and right children.
        return new BinaryExpression(this.operator, this.left, this.right);
    }
}
