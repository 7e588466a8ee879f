/*
 * Empty model for the meeting contract; declares no members.
 */
package cc.vv.btong.module_voip.mvp.model;

import cc.vv.btong.module_voip.mvp.contract.VoipMeetingContract;

public class VoipMeetingModel implements VoipMeetingContract.Model {
}
