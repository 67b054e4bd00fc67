// Stand-in for the maker's base SDK HTTP layer (core.base.net.http), which no registry serves: gives
// the response body as a String.
package core.base.net.http;

public class StringParser implements Parser {

    @Override
    public Object parse(String body) {
        return body;
    }
}
