package androidx.appcompat.widget;

/** Stand-in for appcompat's ActionMenuPresenter under its short name: c = its menu, e = the callback menu events go to. */
public class m {
   public j.j_2 c;
   public j.u_2 e;
}
