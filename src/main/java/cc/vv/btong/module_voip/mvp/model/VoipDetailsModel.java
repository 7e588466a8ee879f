/*
 * Empty model for the call details contract; declares no members.
 */
package cc.vv.btong.module_voip.mvp.model;

import cc.vv.btong.module_voip.mvp.contract.VoipDetailsContract;

public class VoipDetailsModel implements VoipDetailsContract.Model {
}
