/*
 * Builds a progress event snapshot from the shared publisher context. It copies the file counters
 * and messages, then picks the percentage source by whether unpacking is in progress.
 */
package com.beltanex.watchmate.xponder.upgrading.adapters;

import com.beltanex.watchmate.model.events.UpgradeProgressEvent;
import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;

public class UpgradeProcessEventAdapter {

    public static UpgradeProgressEvent getCurrentProgressEvent(UpgradePublisherContext publisherContext){

        UpgradeProgressEvent event = new UpgradeProgressEvent();
        event.fileNumber = publisherContext._processIndex;
        event.totalFiles = publisherContext._numberOfFiles;
        event.currentProcessMessage = publisherContext._currentProcessMessage;
        event.overallProcessMessage = publisherContext._overallProcessMessage;

        if(publisherContext._inUnpacking){
            event.percentage = getUnpackingPercentage(publisherContext);
        }
        else{
            event.percentage = getTransferPercentage(publisherContext);
        }

        return event;
    }

    /**
     * Unpacking progress is the notifier count itself, since multiplying by 100 and then dividing
     * by 100 leaves it unchanged. A count above 100 wraps back to 1, and that reset is written
     * into the context, so this read also changes shared state.
     */
    private static int getUnpackingPercentage(UpgradePublisherContext publisherContext){

        if(publisherContext._notifierCount > 100)
            publisherContext._notifierCount = 1;

        return
                (publisherContext._notifierCount * 100 / 100);
    }

    /**
     * Transfer progress is transferred bytes over file length as a whole percent, truncated. For
     * example, 512 of 2048 gives 25. A length of zero or less returns 0 instead of dividing by
     * zero.
     */
    private static int getTransferPercentage(UpgradePublisherContext publisherContext){

        if (publisherContext._fileLength > 0)
            return
                    (int)(publisherContext._transfered * 100 / publisherContext._fileLength);
        else
            return 0;
    }


}
