package server;

import server.BackendServer.ApiError;
import server.BackendServer.Req;
import server.State.Chef;

import static server.AccountRoutes.nz;
import static server.State.obj;

/**
 * Stand-in for the backend's "my" part: the chef's summary (cards, pay password, score, avatar),
 * feedback and the avatar upload.
 */
final class MyRoutes {

    static void register(BackendServer server) {
        server.route("/v1/my/index", MyRoutes::index);
        server.route("/v1/my/feed-back", r -> {
            r.chef();
            r.state.feedback.add(r.need("content"));
            return null;
        });
        server.route("/v1/chef/update-avatar", r -> {
            Chef chef = r.chef();
            byte[] avatar = r.files.get("avatar");
            if (avatar == null) {
                throw new ApiError(BackendServer.ARGUMENT_HIATUS, "请上传头像");
            }
            chef.headImg = r.state.saveFile(avatar);
            return null;
        });
    }

    /** pwd: "1" when no pay password is set, else the stored hash (the app checks the old password with it). */
    private static Object index(Req r) {
        Chef chef = r.chef();
        int cards = 0;
        for (State.Card c : r.state.cards) {
            cards += c.storeId.equals(chef.storeId()) ? 1 : 0;
        }
        return obj("cardCount", String.valueOf(cards), "pwd", chef.payPwd == null ? "1" : chef.payPwd,
                "score", String.valueOf(chef.score), "subHeadImg", r.state.url(chef.headImg), "isOwn", chef.isOwn,
                "name", nz(chef.name));
    }

    private MyRoutes() {
    }
}
