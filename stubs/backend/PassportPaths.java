// Working replacement for the app's backend (not served): the sign-in (passport) paths, which the login SDK's requests reach under the backend.url setting; the passport stand-in answers them.
package backend;

import com.dortefen.passport.PassportServer;

public class PassportPaths implements BackendHandler {

    @Override
    public String[] paths() {
        return PassportServer.PATHS;
    }

    @Override
    public Reply handle(Request request, BackendStore store) throws Exception {
        return PassportServer.get().serve(request);
    }
}
