/*
 * Empty class with no fields or methods.
 */
package lvyou.yxh.com.mylvyou.bean;

public class Region {
}
