/*
 * Marker event with no fields; subscribers react to its type alone.
 */
package lvyou.yxh.com.mylvyou.event;

public class LoginEvent {
}
