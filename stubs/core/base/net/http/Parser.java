// Stand-in for the maker's base SDK HTTP layer (core.base.net.http), which no registry serves: turns a
// response body into the value a request returns.
package core.base.net.http;

public interface Parser {

    Object parse(String body) throws Exception;
}
