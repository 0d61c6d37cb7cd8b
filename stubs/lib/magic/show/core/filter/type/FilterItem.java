// Stand-in for magicshow's filter types (lib.magic.show, a GPU renderer, not served): each filter
// is a colour matrix that the stand-in view applies to the picture.
package lib.magic.show.core.filter.type;

public enum FilterItem {
    NONE(new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0}),
    BLACK_WHITE(new float[]{
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0}),
    SEPIA(new float[]{
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0}),
    WARM(new float[]{
            1.1f, 0, 0, 0, 15,
            0, 1.05f, 0, 0, 5,
            0, 0, 0.85f, 0, 0,
            0, 0, 0, 1, 0}),
    COOL(new float[]{
            0.85f, 0, 0, 0, 0,
            0, 1.0f, 0, 0, 5,
            0, 0, 1.15f, 0, 15,
            0, 0, 0, 1, 0}),
    VIVID(new float[]{
            1.5f, -0.25f, -0.25f, 0, 0,
            -0.25f, 1.5f, -0.25f, 0, 0,
            -0.25f, -0.25f, 1.5f, 0, 0,
            0, 0, 0, 1, 0});

    private final float[] colorMatrix;

    FilterItem(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    /** The 4x5 colour matrix of the filter. */
    public float[] getColorMatrix() {
        return colorMatrix;
    }
}
