/*
 * Carries the traveller picked in CommonTravellerActivity to EventBus subscribers, holding the
 * same DataBean instance taken from that list.
 */
package lvyou.yxh.com.mylvyou.event;

import lvyou.yxh.com.mylvyou.reservation.PassengerBean;

//选中的出行人
public class SelectPassengerEvent {
    private PassengerBean.DataBean dataBean;

    public SelectPassengerEvent(PassengerBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public PassengerBean.DataBean getDataBean() {
        return dataBean;
    }
}
