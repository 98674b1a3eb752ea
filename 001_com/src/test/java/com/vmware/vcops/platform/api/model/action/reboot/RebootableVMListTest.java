/*
 * Checks that RebootableVMResult.sortAndReduce orders VMs by the param's sort fields, breaks ties
 * by UUID, and then cuts the page given by from and count. With no sort field, it orders by UUID
 * alone. Also checks that RebootableVMParam rejects a sort field without an order and an order
 * without a field.
 */
package com.vmware.vcops.platform.api.model.action.reboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vmware.vcops.platform.api.model.action.reboot.RebootableVMParam.ResourceFields;
import com.vmware.vcops.platform.api.model.action.reboot.RebootableVMParam.SortOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

public class RebootableVMListTest {

    private static RebootableVMInfo vm(int id, String name) {
        // UUID(0, id) makes the least significant bits equal id, so the UUID tie-break follows the
        // ids 1, 2, 3.
        return new RebootableVMInfo(new UUID(0, id), name);
    }

    private static List<String> names(RebootableVMResult result) {
        // Renders each element as name#id, which makes order and identity easy to compare.
        List<String> names = new ArrayList<>();
        for (RebootableVMInfo info : result.getElements()) {
            names.add(info.getName() + "#" + info.getKey().getLeastSignificantBits());
        }
        return names;
    }

    @Test
    public void listIsSortedByTheRequestedFieldsThenByIdAndCutToThePage() {
        RebootableVMParam param = new RebootableVMParam(new UUID(1, 1));
        param.addSortField(ResourceFields.ResourceName, SortOrder.Descending);
        // Sorted in full, the list is web#1, web#2, db#5, app#3, app#4. Starting at index 1 and
        // taking 3 entries leaves web#2, db#5, app#3.
        param.setFrom(1);
        param.setCount(3);
        // Adding a sort field also puts it among the requested fields, so the value being sorted
        // on is fetched.
        assertTrue("a sort field is also fetched", param.getRequestedFields().contains(ResourceFields.ResourceName));

        RebootableVMResult result = new RebootableVMResult(new ArrayList<>(Arrays.asList(vm(3, "app"), vm(1, "web"),
                vm(5, "db"), vm(2, "web"), vm(4, "app"))), param);
        result.sortAndReduce(param);
        // names descending, equal names by id; the page starts at the second entry
        assertEquals(Arrays.asList("web#2", "db#5", "app#3"), names(result));

        // This param has no sort field and no paging, so b#2 and a#1 are only reordered by UUID to
        // a#1, b#2.
        RebootableVMParam unsorted = new RebootableVMParam(Collections.singleton(new UUID(0, 9)));
        RebootableVMResult byId = new RebootableVMResult(new ArrayList<>(Arrays.asList(vm(2, "b"), vm(1, "a"))), unsorted);
        byId.sortAndReduce(unsorted);
        assertEquals(Arrays.asList("a#1", "b#2"), names(byId));
    }

    @Test
    public void sortOptionsMustBeComplete() {
        RebootableVMParam param = new RebootableVMParam(new UUID(1, 1));
        try {
            // A null order must throw IllegalArgumentException.
            param.addSortField(ResourceFields.ResourceName, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A null field must throw IllegalArgumentException as well.
            param.addSortField(null, SortOrder.Ascending);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The failed additions leave the param without a comparator.
        assertEquals(null, param.getComparator());
    }
}
