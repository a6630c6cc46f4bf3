// Stand-in for the eeui page framework (app.eeui.framework), which no registry serves: an HTTP response.
package app.eeui.framework.extend.module.http;

public class HttpResponseParser {
    private final String body;

    public HttpResponseParser(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
