/*
 * Sends one approve, send-back or recall request for an expense report and reports success on the
 * action message. invoke reads the inputs, maps Action to a path segment and checks the
 * UserId/ContextType combination. It then builds either a company-level or a user-context URL and
 * posts a JSON body holding any supplied comments. The handler also acts as the parser factory for
 * its own request, and buildReader reads the message that invoke stores.
 */
package CalteBex;

/**
 * Performs a workflow action on an expense report.
 *
 * <p>
 * Issues one of the following requests:
 * <ul>
 * <li>POST /expensereports/v4/reports/{reportId}/approve</li>
 * <li>POST /expensereports/v4/reports/{reportId}/sendBack</li>
 * <li>POST /expensereports/v4/users/{userId}/context/{contextType}/reports/{reportId}/recall</li>
 * <li>POST /expensereports/v4/users/{userId}/context/MANAGER/reports/{reportId}/approve</li>
 * <li>POST /expensereports/v4/users/{userId}/context/MANAGER/reports/{reportId}/sendBack</li>
 * </ul>
 */
public class ExpenseReportActionHandler
        implements ActionHandler, ReaderFactory {

    /** The current request, captured in {@link #invoke}. */
    private ActionMessage request;

//------------------------------------------------------------------------
    @Override
    public void invoke(ConnectionSettings settings, ActionResult response,
        ActionContext context)
        throws ConnectorException {
        // Must be set before send, because buildReader reads this field while the response is
        // handled.
        this.request = context.getMessage();

        // Action and ReportId are mandatory; the remaining inputs may be absent.
        String action = ApiSupport.require(
            request.getInput("Action"), "Action");
        String reportId = ApiSupport.require(
            request.getInput("ReportId"), "ReportId");
        String userId = request.getInput("UserId");
        String contextType = request.getInput("ContextType");
        String comment = request.getInput("Comment");
        String expenseRejectedComment = request.getInput("ExpenseRejectedComment");

        String apiAction = toApiAction(action);
        boolean hasUser = !StringUtils.isNullOrEmpty(userId);
        boolean hasContext = !StringUtils.isNullOrEmpty(contextType);

        // Supplying only one of the two is rejected before any request is built.
        if (hasUser != hasContext) {
            throw Errors.create(
                393219,
                "UserId and ContextType must be provided together. "
                + "Provide both to perform a user-context workflow "
                + "action (required for Recall); omit both for a "
                + "company-level Approve or SendBack.");
        }

        validateContext(apiAction, hasUser, contextType);

        // Example: Recall with UserId u1, ContextType traveler and ReportId r1 posts to
        // /expensereports/v4/users/u1/context/TRAVELER/reports/r1/recall. Approve with neither
        // posts to /expensereports/v4/reports/r1/approve.
        String path = hasUser
            ? "/expensereports/v4/users/" + userId
                + "/context/" + StringUtils.toUpperCase(contextType)
                + "/reports/" + reportId + "/" + apiAction
            : "/expensereports/v4/reports/" + reportId
                + "/" + apiAction;

        HttpRequest httpRequest = ApiSupport.newRequest(
            settings, ApiSupport.buildUrl(ApiSupport.getBaseUrl(settings), path),
            "application/json");

        // Passing this handler makes it the response parser factory for the request.
        RequestSender handler = new RequestSender(
            httpRequest, this);
        handler.setPost(true);
        // With no comments supplied, the body carries neither field.
        handler.setBody(buildBody(comment, expenseRejectedComment));
        handler.send();

        // Reached only when send returns without throwing.
        request.setOutput("Success", "true");
        request.flush();
    }

//------------------------------------------------------------------------
    /**
     * Map the canonical Action enum value to the endpoint path segment.
     *
     * @param  action The canonical Action value.
     * @return The endpoint path segment (approve | sendBack | recall).
     * @throws ConnectorException If the action is not one of the
     *                            recognised canonical values.
     */
    private static String toApiAction(String action)
        throws ConnectorException {
        // Matching ignores case, so "APPROVE" and "approve" both map to "approve".
        if (StringUtils.equalsIgnoreCase(action, "Approve")) {
            return "approve";
        } else if (StringUtils.equalsIgnoreCase(action, "SendBack")) {
            return "sendBack";
        } else if (StringUtils.equalsIgnoreCase(action, "Recall")) {
            return "recall";
        } else {
            throw Errors.create(
                393219,
                "Action must be one of: Approve, SendBack, Recall. "
                + "Received: " + action);
        }
    }

//------------------------------------------------------------------------
    /**
     * Validate ContextType for the selected action and user-targeted
     * context. Recall requires a user-targeted context and allows only
     * {@code TRAVELER} or {@code PROXY}; Approve and SendBack, when
     * user-targeted, require {@code MANAGER}.
     *
     * @param  apiAction  The endpoint path segment.
     * @param  hasUser    Whether UserId was supplied.
     * @param  contextType The provided ContextType value, may be empty
     *                    when {@code hasUser} is false.
     * @throws ConnectorException On any rule violation.
     */
    private static void validateContext(String apiAction, boolean hasUser,
        String contextType)
        throws ConnectorException {
        // The apiAction passed in is always one of the three lowercase segments, so this branch is
        // exactly the Recall case.
        if (StringUtils.equalsIgnoreCase(apiAction, "recall")) {
            if (!hasUser) {
                throw Errors.create(
                    393219,
                    "Recall requires UserId and ContextType.");
            }
            // The comparison ignores case, and invoke upper-cases the value for the URL, so
            // "proxy" is accepted and sent as PROXY.
            if (!StringUtils.equalsIgnoreCase(contextType, "TRAVELER")
                && !StringUtils.equalsIgnoreCase(contextType, "PROXY")) {
                throw Errors.create(
                    393219,
                    "ContextType must be TRAVELER or PROXY for Recall. "
                    + "Received: " + contextType);
            }
        } else if (hasUser && !StringUtils.equalsIgnoreCase(contextType, "MANAGER")) {
            // Approve / SendBack issued under a user context must use
            // the MANAGER context.
            throw Errors.create(
                393219,
                "ContextType must be MANAGER for Approve and SendBack. "
                + "Received: " + contextType);
        }
    }

//------------------------------------------------------------------------
    /**
     * Compose the JSON body. Both body parameters are optional and
     * rendered only when supplied.
     *
     * @param  comment                The "/json/comment" value.
     * @param  expenseRejectedComment The "/json/expenseRejectedComment" value.
     * @return The composed JSON body.
     * @throws ConnectorException On serialization failure.
     */
    private static String buildBody(String comment,
        String expenseRejectedComment)
        throws ConnectorException {
        // Each comment is set at its JSON path only when non-empty.
        JsonRequest body = new JsonRequest();
        if (!StringUtils.isNullOrEmpty(comment)) {
            body.put("/json/comment",
                comment, ScimConstants.STRING);
        }
        if (!StringUtils.isNullOrEmpty(expenseRejectedComment)) {
            body.put("/json/expenseRejectedComment",
                expenseRejectedComment, ScimConstants.STRING);
        }
        return body.toString();
    }

//------------------------------------------------------------------------
    @Override
    public ResultReader buildReader(String uri, ReaderConfig settings) {
        // No extra parser argument is given beyond the captured request, URI and options.
        return ApiSupport.newParser(
            request, uri, null, settings);
    }

}
