/* Stand-in for an outside library that ReviewAdManager calls under the short names b2.v_2 / b2.b_2
 * and that no registry serves under any name we can tell: the task kinds it is given. */
package b2;

public enum b_2 {
    u, w
}
