/*
 * Empty model for the call records contract; declares no members.
 */
package cc.vv.btong.module_voip.mvp.model;

import cc.vv.btong.module_voip.mvp.contract.VoipRecordContract;

public class VoipRecordModel implements VoipRecordContract.Model {
}
