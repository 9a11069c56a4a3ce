/*
 * Works out whether the code runs in the app's main process or in its locker process, and which
 * receiver classes belong to the other processes, so settings can be broadcast across processes.
 * The current process type and the list of target processes are computed once and cached in static
 * fields. getBroadcastIntents ties these together by building one explicit Intent for each other
 * process that has a receiver.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

import com.zenvitec.locker.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProcessHelper {
    private static final String TAG = "s";

    static enum ProcessType {
        MAIN_PROCESS,
        LOCKER_PROCESS
    }

    /**
     * Stays null when the process is neither type, and is then worked out again on every
     * getCurrentProcess call.
     */
    private static ProcessType currentProcess;
    private static ProcessType[] cachedProcesses;

    /**
     * Fixed map from each process type to the receiver class that runs in that process; its keys
     * define every process that can be targeted.
     */
    private static final Map<ProcessType, Class<?>> receiverMap;

    static {
        Map<ProcessType, Class<?>> map = new HashMap<ProcessType, Class<?>>();
        map.put(ProcessType.MAIN_PROCESS, MultipleProcessesMainReceiver.class);
        map.put(ProcessType.LOCKER_PROCESS, MultipleProcessesLockerReceiver.class);
        receiverMap = Collections.unmodifiableMap(map);
    }

    static ProcessType getCurrentProcess(Context context) {
        if (currentProcess == null) {
            String currentProcessName = DeviceInfo.getProcessName(context);
            if (currentProcessName != null) {
                // A name without a colon, such as "com.app", is the main process. "com.app:locker"
                // splits into ["com.app", "locker"], and "locker" is compared with the meta-data
                // value minus its first character; meta-data ":locker" therefore matches. Any
                // other suffix leaves currentProcess null.
                String[] tokens = currentProcessName.split(":");
                if (tokens.length == 1) {
                    currentProcess = ProcessType.MAIN_PROCESS;
                } else {
                    String lockerProcessName = DeviceUtils.getMetaDataString(context, "com.zenvitec.buzzscreen.sdk.locker_process_name");
                    if (lockerProcessName != null &&
                            tokens[1].equals(lockerProcessName.substring(":".length()))) {
                        currentProcess = ProcessType.LOCKER_PROCESS;
                    }
                }
            }
        }

        Logger.verbose(TAG, "Current Process: " + currentProcess);
        return currentProcess;
    }

    static Intent getReceiverIntent(Context context, ProcessType processType) {
        Class<?> cls = receiverMap.get(processType);
        if (cls == null) {
            return null;
        }
        return new Intent(context, cls);
    }

    /**
     * Process types that have no receiver class are skipped, so the array may be shorter than the
     * input.
     */
    static Intent[] getReceiverIntents(Context context, ProcessType[] otherProcesses) {
        List<Intent> intentList = new ArrayList<Intent>();
        for (ProcessType process : otherProcesses) {
            Intent intent = getReceiverIntent(context, process);
            if (intent != null) {
                intentList.add(intent);
            }
        }

        return intentList.toArray(new Intent[intentList.size()]);
    }

    /**
     * If currentProcess is null, remove changes nothing and both process types are returned.
     */
    private static ProcessType[] getOtherProcesses(ProcessType currentProcess) {
        Set<ProcessType> otherProcessSet = new HashSet<ProcessType>(receiverMap.keySet());
        otherProcessSet.remove(currentProcess);
        return otherProcessSet.toArray(new ProcessType[otherProcessSet.size()]);
    }

    /**
     * Cached on the first call; if the current process was unknown at that time, the cache holds
     * both types for the rest of the process's life.
     */
    static ProcessType[] getTargetProcesses(Context context) {
        if (cachedProcesses == null) {
            cachedProcesses = getOtherProcesses(getCurrentProcess(context));
        }
        return cachedProcesses;
    }

    static Intent[] getBroadcastIntents(Context context) {
        return getReceiverIntents(context, getTargetProcesses(context));
    }
}
