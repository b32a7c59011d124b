/*
 * Gson model for the search page. data is a list of areas, each with its name and the items shown
 * under it; each item has a picture and two name strings.
 */
package lvyou.yxh.com.mylvyou.bean;

import java.util.List;

//搜索页: 每个地区一组
public class SearchNowBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String area;
        /**
         * Items keep the server's order, and the list is null when the JSON has no items for that
         * area.
         */
        private List<ItemsBean> items;

        public String getArea() {
            return area;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private String picture;
            private String name_zh;
            private String name_ch;

            public String getPicture() {
                return picture;
            }

            public String getName_zh() {
                return name_zh;
            }

            public String getName_ch() {
                return name_ch;
            }
        }
    }
}
