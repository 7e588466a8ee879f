/*
 * Returns a new ArrayList copying a clamped window of the list, so a bad start or size shortens
 * the result rather than throwing.
 */
package cc.vv.btong.module_globalsearch.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtil {
    public static ArrayList subList(int start, int size,List list){
        if (list == null){
            return new ArrayList();
        }
        if (start < 0 ){
            start = 0;
        }
        if (start > list.size()){
            start = list.size();
        }
        if (size < 0){
            size = 0;
        }
        // Example: five items, start 3, size 4 gives count 2.
        int count = (start + size) > (list.size())?(list.size()-start):size;
        List sublist = list.subList(start,start + count);

        return new ArrayList(sublist);

    }
}
