package server;

import com.google.gson.JsonObject;

/** Lets the dish tests read the stand-in's dishes and stock, which State keeps to its package. */
public final class DishState {

    /** The dish as the stand-in stores it (cuisineName, cuisineStatus, sort, coverImg, ...), or null. */
    public static JsonObject dish(State state, String id) {
        State.Dish dish = state.dish(id);
        return dish == null ? null : BackendServer.GSON.toJsonTree(dish).getAsJsonObject();
    }

    /** The dish of that name that is not deleted, or null. */
    public static JsonObject dishNamed(State state, String name) {
        for (State.Dish dish : state.dishes) {
            if (dish.cuisineName.equals(name) && !dish.cuisineStatus.equals("2")) {
                return dish(state, dish.id);
            }
        }
        return null;
    }

    public static byte[] file(State state, String fileId) {
        return state.file(fileId);
    }

    public static String url(State state, String fileId) {
        return state.url(fileId);
    }

    public static int todayStock(State state, String id) {
        return state.stock(state.dish(id), State.today());
    }

    /** Another device changes a dish's status ("2" deletes it). */
    public static void setStatus(State state, String id, String status) {
        state.dish(id).cuisineStatus = status;
    }

    private DishState() {
    }
}
