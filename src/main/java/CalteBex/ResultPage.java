/*
 * A prepared query and the rows fetched from it.
 */
package CalteBex;

import java.sql.PreparedStatement;

public class ResultPage extends ResultCollector {
    public final PreparedStatement statement;

    public ResultPage(PreparedStatement statement) {
        super(0);
        this.statement = statement;
    }
}
