/*
 * Holds service-plan figures (a free-claim flag, an end time, remaining flow and speed) and a list
 * of ServiceInfo entries, and can travel through a Parcel. Only the four scalar fields are
 * parcelled. server is neither written nor read, so an instance rebuilt from a Parcel has a null
 * server list.
 */
package com.cyretix.anybox.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ComboServiceInfo implements Parcelable {

    /**
     * is_get_free is an int flag, not a boolean; its values are not checked.
     */
    private int is_get_free;
    private long end_time;
    private long residual_flow;
    private long speed;
    private List<ServiceInfo> server;

    /**
     * Reads must follow writeToParcel's order exactly (int, long, long, long); reordering either
     * side shifts every later value.
     */
    protected ComboServiceInfo(Parcel in) {
        is_get_free = in.readInt();
        end_time = in.readLong();
        residual_flow = in.readLong();
        speed = in.readLong();
    }

    /**
     * Android rebuilds instances from a Parcel through this static CREATOR field.
     */
    public static final Creator<ComboServiceInfo> CREATOR = new Creator<ComboServiceInfo>() {
        @Override
        public ComboServiceInfo createFromParcel(Parcel in) {
            return new ComboServiceInfo(in);
        }

        @Override
        public ComboServiceInfo[] newArray(int size) {
            return new ComboServiceInfo[size];
        }
    };

    public int getIs_get_free() {
        return is_get_free;
    }

    public void setIs_get_free(int is_get_free) {
        this.is_get_free = is_get_free;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public long getResidual_flow() {
        return residual_flow;
    }

    public void setResidual_flow(long residual_flow) {
        this.residual_flow = residual_flow;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public List<ServiceInfo> getServer() {
        return server;
    }

    public void setServer(List<ServiceInfo> server) {
        this.server = server;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_get_free);
        dest.writeLong(end_time);
        dest.writeLong(residual_flow);
        dest.writeLong(speed);
    }

    /**
     * Holds the same three figures as the outer class without is_get_free, and is not Parcelable
     * itself.
     */
    public static class ServiceInfo {

        private long end_time;
        private long residual_flow;
        private long speed;

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public long getResidual_flow() {
            return residual_flow;
        }

        public void setResidual_flow(long residual_flow) {
            this.residual_flow = residual_flow;
        }

        public long getSpeed() {
            return speed;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }
    }
}
