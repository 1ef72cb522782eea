/*
 * Chooses the upgrade step for one parsed device response. The constructor captures the response
 * type, the shared context and the sentence, and make maps the type to a new action working on
 * that context.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import com.beltanex.watchmate.model.upgrade.UpgradeNMEAResponceType;
import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;

public class UpgradeActionFactory {

    private String _sentence;
    private UpgradeNMEAResponceType _upgradeNMEAResponceType;
    private UpgradePublisherContext _upgradePublisherContext;

    public UpgradeActionFactory(
            UpgradeNMEAResponceType  upgradeNMEAResponceType,
            UpgradePublisherContext upgradePublisherContext,
            String sentence ){

        // Values are stored as given and nothing is checked until make runs.
        _upgradeNMEAResponceType = upgradeNMEAResponceType;
        _upgradePublisherContext = upgradePublisherContext;
        _sentence = sentence;

    }

    /**
     * Each call builds a fresh action, so two calls give two instances sharing one context. Types
     * with no case fall to ActionUnknown, which only logs, and a null type makes the enum switch
     * throw NullPointerException.
     */
    public UpgradeAction make(){

        switch (_upgradeNMEAResponceType){
            case NMEARESPONCE_UPGD_OK:
                return new ActionUPGDOK(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_FILE_OK:
                return new ActionFileOK(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_BLK_OK:
                return new ActionBlkOK(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_BLK_GOOD:
                return new ActionBlkGood(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_OK:
                return new ActionOK(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_FILE_RECV_OK:
                return new ActionFileRecvOK(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_NOTIFIER:
                return new ActionNotifier(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_SYSTEM_ERROR :
                return new ActionSystemError(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_BLK_ERROR:
                return new ActionBlkError(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_FILE_ERROR:
                return new ActionFileError(_upgradePublisherContext, _sentence);
            case NMEARESPONCE_QUIT:
                return new ActionQuit(_upgradePublisherContext, _sentence);
            default:
                return new ActionUnknown(_upgradePublisherContext, _sentence);
        }

    }
}
