// Stand-in for the maker's base SDK HTTP layer (core.base.net.http), which no registry serves: the
// parsed body of a call, null when the call failed.
package core.base.net.http;

public class Response {

    private final Object data;

    public Response(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
