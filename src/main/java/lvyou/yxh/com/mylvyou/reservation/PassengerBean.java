/*
 * Gson model for the saved-traveller list: data is an array of travellers with id, name, sex,
 * phone, address and ID number. DataBean is Serializable, so it can be placed in an Intent or
 * Bundle.
 */
package lvyou.yxh.com.mylvyou.reservation;

import java.io.Serializable;
import java.util.List;

//常用出行人列表
public class PassengerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    //新建的 DataBean 各项都是空字符串
    public static class DataBean implements Serializable {
        /**
         * Gson builds DataBean through its no-argument constructor, so these defaults stay when a
         * key is missing; an explicit JSON null still overwrites them.
         */
        private String passenger_id = "";
        private String name = "";
        private String sex = "";
        private String phone = "";
        private String address = "";
        private String id_number = "";

        public String getPassenger_id() {
            return passenger_id;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getId_number() {
            return id_number;
        }
    }
}
