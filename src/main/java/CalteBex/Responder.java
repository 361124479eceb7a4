/*
 * Contract to handle an HTTP context and expose the resulting ResponseResult.
 */
package CalteBex;

// 响应处理接口，获取响应结果
public interface Responder {
    ResponseResult getResult();

    void handle(HttpContext context) throws ConnectorException;
}
