package lvyou.yxh.com.mylvyou.inter;

public interface IPlace {
     //输出 活跃 的区域 代号
     int getType(int id);
}
