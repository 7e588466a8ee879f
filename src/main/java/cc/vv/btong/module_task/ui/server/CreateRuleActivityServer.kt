/*
 * Supplies two pairs of index-aligned lists that map Chinese report and plan labels to type codes,
 * so a position chosen in a label list gives the code at the same position in its partner list.
 * getArrayTypeList pairs with getType (10 entries each), and getCreateFormArrayTypeList pairs with
 * getCreateFormType (9 entries each, without the leading "全部" / empty pair). Each call builds a
 * new list, so callers may change the result without affecting later calls.
 */
package cc.vv.btong.module_task.ui.server

/**
 *   新增汇报类型数据服务类
 */
object CreateRuleActivityServer {


    /**
     * Index 0 here is "全部", so label positions are one higher than in getCreateFormArrayTypeList;
     * for example, "周汇报" is 2 here and 1 there.
     */
    fun getArrayTypeList(): ArrayList<String> {
        val typeList = ArrayList<String>()
        typeList.add("全部")
        typeList.add("日汇报")
        typeList.add("周汇报")
        typeList.add("月汇报")
        typeList.add("季汇报")
        typeList.add("年汇报")
        typeList.add("周计划")
        typeList.add("月计划")
        typeList.add("季计划")
        typeList.add("年计划")
        return typeList
    }


    /**
     * 对应的type
     */
    fun getType(): ArrayList<String> {
        val typeList = ArrayList<String>()
        // Pairs with "全部" at index 0 of getArrayTypeList, keeping the two lists aligned. For
        // example, index 2 gives "WeekReport" for "周汇报".
        typeList.add("")
        typeList.add("DayReport")
        typeList.add("WeekReport")
        typeList.add("MonthReport")
        typeList.add("SeasonReport")
        typeList.add("YearReport")
        typeList.add("WeekPlan")
        typeList.add("MonthPlan")
        typeList.add("SeasonPlan")
        typeList.add("YearPlan")
        return typeList
    }

    /**
     * 创建表单的types
     */
    fun getCreateFormArrayTypeList(): ArrayList<String> {
        val typeList = ArrayList<String>()
        typeList.add("日汇报")
        typeList.add("周汇报")
        typeList.add("月汇报")
        typeList.add("季汇报")
        typeList.add("年汇报")
        typeList.add("周计划")
        typeList.add("月计划")
        typeList.add("季计划")
        typeList.add("年计划")
        return typeList
    }

    /**
     * 对应的type
     */
    fun getCreateFormType(): ArrayList<String> {
        // Same codes as getType with the first entry dropped, so index 0 is "DayReport", matching
        // "日汇报" in getCreateFormArrayTypeList.
        val typeList = ArrayList<String>()
        typeList.add("DayReport")
        typeList.add("WeekReport")
        typeList.add("MonthReport")
        typeList.add("SeasonReport")
        typeList.add("YearReport")
        typeList.add("WeekPlan")
        typeList.add("MonthPlan")
        typeList.add("SeasonPlan")
        typeList.add("YearPlan")
        return typeList
    }
}
