/*
 * Holder pairing a task id with a state, an executor and a ScheduleBean; its state changes only
 * through setState and nothing here links it to the executor's status.
 */
package download.task;

import app.download.core.engine.task.runner.scheduler.TaskCallback;

import org.velreren.video.module.download.exbean.ScheduleBean;
import org.velreren.video.module.download.exbean.XTaskBean;

public class TaskInfo<B extends XTaskBean>{
    private String taskId;
    private int state;
    public TaskExecutor<B> executor;
    private ScheduleBean schedule;

    /**
     * schedule and executor stay null until assigned.
     */
    public TaskInfo(String taskId, int state){
        this.state = state;
        this.taskId = taskId;
    }

    public String getTaskId(){
        return taskId;
    }

    public ScheduleBean getSchedule(){
        return schedule;
    }

    public int getState(){
        return state;
    }

    public void setState(int state){
        this.state = state;
    }

    public void setSchedule(ScheduleBean scheduleInfo){
        schedule = scheduleInfo;
    }

    public void setCallback(TaskCallback<B> callback){

    }

}
