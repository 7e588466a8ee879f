/*
 * Empty model for the company contacts contract; declares no members.
 */
package cc.vv.btong.module_voip.mvp.model;

import cc.vv.btong.module_voip.mvp.contract.FirmContactsContract;

public class FirmContactsModel implements FirmContactsContract.Model {
}
