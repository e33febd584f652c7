package master.flame.danmaku.danmaku.model;

/**
 * Stand-in for the DanmakuFlameMaster fork: one danmaku (upstream {@code BaseDanmaku}).
 */
public class xq_f {
    /** the text */
    public CharSequence xq_e;
    /** padding */
    public int b;
    /** text size */
    public float a;
    /** live (sent now, not from a parsed file) */
    public boolean l;
    /** text colour */
    public int hy_d;
    /** time it appears, on the view's clock */
    public long xq_d;
    /** the context's global flags */
    public DanmakuFlags q;
    /** the timer it is drawn on */
    public e m;
    /** scroll type (1: right to left) */
    public int type;
}
