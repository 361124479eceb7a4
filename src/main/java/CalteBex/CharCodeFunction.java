/*
 * Returns the decimal code of the first character, so "Abc" gives "65". A missing, null or empty
 * argument gives "0".
 */
package CalteBex;

public class CharCodeFunction extends ScalarFunction implements Evaluable {
    @Override
    public String evaluate(String[] values) throws ConnectorException {
        if (values.length > 0 && values[0] != null && values[0].length() > 0) {
            char c = values[0].charAt(0);
            return (int)c + "";
        } else {
            return "0";
        }
    }
}
