package vom.peace.sewarmoulima;

/**
 * The pictures the name can be put on, in the order they are swiped through.
 */
public class Util {

    /**
     * An index into this array is what MainActivity sends as "POS"; reordering it changes which
     * picture a sent position names.
     */
    public int[] mThumbIds = {
            R.drawable.pic1, R.drawable.pic2, R.drawable.pic3
    };
}
