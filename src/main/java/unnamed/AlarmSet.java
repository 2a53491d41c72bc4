package unnamed;

/**
 * Plain holder for the alarm slots: labels, ids, times, statuses, types and a weekday matrix.
 * Setters keep the passed arrays without copying, so later changes by the caller show through the
 * getters.
 */
public class AlarmSet {
    String[] labels;
    int[] alarmIds;
    int[] hours;
    int[] minutes;
    int[] statuses;
    int[] alarmTypes;
    int[][] dayFlags;

    public int[] getHours() {
        return hours;
    }

    public void setHours(int[] hours) {
        this.hours = hours;
    }

    public int[] getMinutes() {
        return minutes;
    }

    public void setMinutes(int[] minutes) {
        this.minutes = minutes;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public int[] getAlarmTypes() {
        return alarmTypes;
    }

    public void setAlarmTypes(int[] alarmTypes) {
        this.alarmTypes = alarmTypes;
    }

    public int[][] getDayFlags() {
        return dayFlags;
    }

    public void setDayFlags(int[][] dayFlags) {
        this.dayFlags = dayFlags;
    }

    public int[] getAlarmIds() {
        return alarmIds;
    }

    public void setAlarmIds(int[] alarmIds) {
        this.alarmIds = alarmIds;
    }

    public int[] getStatuses() {
        return statuses;
    }

    public void setStatuses(int[] statuses) {
        this.statuses = statuses;
    }
}
