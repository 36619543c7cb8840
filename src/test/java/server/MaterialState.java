package server;

/** Lets the material tests change the stand-in's catalogue, which State keeps to its package. */
public final class MaterialState {

    /** The shop changes a material's price and stock. */
    public static void set(State state, String materialId, double originalPrice, int restStock) {
        state.material(materialId).originalPrice = originalPrice;
        state.material(materialId).restStock = restStock;
    }

    private MaterialState() {
    }
}
