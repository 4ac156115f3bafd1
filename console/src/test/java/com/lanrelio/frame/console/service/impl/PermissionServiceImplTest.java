package com.lanrelio.frame.console.service.impl;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.lanrelio.frame.console.model.vo.Permission;
import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.service.RelationService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Unit-tests PermissionServiceImpl without Spring. A mocked RelationService is put into the
 * service's private relationService field by reflection. Each test stubs the relations a walk
 * returns and reduces the permissions found to "resourceId:privilegeId:level" strings. Every
 * stubbed relation uses rule type 1.
 */
public class PermissionServiceImplTest {

    private final PermissionServiceImpl service = new PermissionServiceImpl();

    private final RelationService relationService = mock(RelationService.class);

    /**
     * Node types passed as the filter: in the parent test they narrow the child lookups, and in
     * the child test they leave out the role route.
     */
    private final List<String> objFilter = Arrays.asList("privilege", "resource");

    @Before
    public void setUp() {
        // Needed because no container wires the service's relationService field in this test.
        ReflectionTestUtils.setField(service, "relationService", relationService);
    }

    private Relation r(String ptype, int pid, String ntype, int nid) {
        return new Relation(ptype, pid, ntype, nid, 1);
    }

    /**
     * "resourceId:privilegeId:level" of each permission.
     */
    private List<String> describe(List<Permission> permissions) {
        List<String> rs = new ArrayList<String>();
        for (Permission p : permissions) {
            rs.add(p.getResourceId() + ":" + p.getPrivilegeId() + ":" + p.getLevel());
        }
        return rs;
    }

    @Test
    public void childLevelsFollowTheNearestPrivilegeOrTheNearestNonResource() {
        when(relationService.findAllChildRelation(1, "user", 1)).thenReturn(Arrays.asList(
                r("user", 1, "role", 1), r("role", 1, "privilege", 5), r("privilege", 5, "resource", 7),
                r("user", 1, "resource", 8), r("resource", 8, "resource", 9)));
        // The walk starts at level 10. Resource 7 under privilege 5, two steps below the user,
        // gets 12. Resource 8, directly under the user, gets 0 as its privilege and level 11.
        // Resource 9 sits under resource 8 and keeps 11, because its nearest non-resource ancestor
        // is still the user.
        assertEquals(Arrays.asList("7:5:12", "8:0:11", "9:0:11"),
                describe(service.findAllChildPermission(1, "user", 1, 10, new ArrayList<Permission>(), null)));
        // With this filter the route through the role drops out, so resource 7 is gone. Starting
        // from level 0, resources 8 and 9 get level 1.
        assertEquals(Arrays.asList("8:0:1", "9:0:1"),
                describe(service.findAllChildPermission(1, "user", 1, 0, new ArrayList<Permission>(), objFilter)));
    }

    @Test
    public void parentLevelsGrowWithTheDistanceUpward() {
        when(relationService.findAllParentRelation(1, "user", 1)).thenReturn(Arrays.asList(r("role", 2, "user", 1), r("organ", 3, "role", 2)));
        when(relationService.findAllChildRelationByNextTypes(2, "role", 1, objFilter)).thenReturn(Arrays.asList(
                r("role", 2, "privilege", 5), r("privilege", 5, "resource", 7)));
        when(relationService.findAllChildRelationByNextTypes(3, "organ", 1, objFilter)).thenReturn(Arrays.asList(r("organ", 3, "resource", 8)));
        // Each step upward adds one. Role 2, one step above the user, gives level 2 to resource 7
        // through privilege 5. Organ 3, two steps up, gives level 3 to resource 8, which has no
        // privilege (0).
        assertEquals(Arrays.asList("7:5:2", "8:0:3"),
                describe(service.findAllParentPermission(1, "user", 1, 0, new ArrayList<Permission>(), objFilter)));
    }
}
