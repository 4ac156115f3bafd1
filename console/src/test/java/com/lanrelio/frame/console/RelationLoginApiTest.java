/*
 * Runs the relation, login, permission and guard endpoints end to end through the MockMvc helpers
 * of AbstractApiTest. Most tests first put one graph through multi: a role with two users and a
 * privilege, and under the privilege a resource on /api/ccate*. They then read ids from the put
 * answer and feed them to later calls. Walks carry the ticket held by the instance. Login and
 * token requests log in as the second user. One test skips HTTP and calls RelationService directly
 * to bind relations and walk a cycle.
 */
package com.lanrelio.frame.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.lanrelio.frame.console.model.vo.Ticket;
import com.lanrelio.frame.console.service.TokenService;
import com.lanrelio.frame.core.model.bo.Relation;
import com.lanrelio.frame.core.service.RelationService;
import com.lanrelio.frame.core.utils.EncryptUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class RelationLoginApiTest extends AbstractApiTest {

    /**
     * Injected so the cycle test can bind and walk relations without going through a controller.
     */
    @Autowired
    private RelationService relationService;

    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own suffix. The
     * role name, the two login names and the relation types in bind then never meet records left
     * by other tests in the same store.
     */
    private final String name = "rel" + System.nanoTime();

    /**
     * Passed as the ticket parameter on every walk; the last check in
     * childAndParentWalksSortFilterAndLimit shows a malformed value is refused with "invalid
     * ticket".
     */
    private final String ticket = new Ticket(1, 0).getTicketNo();

    /**
     * A role holding the users nameB and nameA and a privilege of the type, which holds a resource
     * covering /api/ccate; answers the put.
     */
    private String graph(String privilegeType) throws Exception {
        // The user order matters: user[0] is nameB and user[1] is nameA, the user the login tests
        // sign in as and whose id the ticket must carry. The trailing * on the path lets GET
        // /api/ccate match while /api/rule does not.
        return multi("put", "{\"role\":[{\"name\":\"" + name + "\",\"child\":{\"user\":[{\"loginName\":\"" + name + "B\",\"password\":\"pw\"},"
                + "{\"loginName\":\"" + name + "A\",\"password\":\"pw\"}],\"privilege\":[{\"type\":\"" + privilegeType + "\","
                + "\"child\":{\"resource\":[{\"path\":\"/api/ccate*\"}]}}]}}]}");
    }

    /**
     * params are name/value pairs, so the count must be even; an odd count reads past the end and
     * throws ArrayIndexOutOfBoundsException. For example, walk(p, "lv", "1") adds the single
     * parameter lv=1.
     */
    private String walk(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder request = get(path).param("ticket", ticket);
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return call(request);
    }

    @Test
    public void loginGivesTicketAndInheritedPermissions() throws Exception {
        // The graph must exist before logging in, because the users are created by this put.
        String put = graph("view");
        String login = call(get("/api/user/login/default").param("loginName", name + "A").param("password", "pw"));
        Ticket t = new Ticket((String) read(login, "$.data.ticket"));
        // The ticket string from the login answer is parsed back into a Ticket. Its rule type must
        // be 1 and its user id must be that of user[1], nameA.
        assertEquals(Arrays.asList(1, read(put, "$.data.role[0].child.user[1].id")), Arrays.asList(t.getRuleTypeId(), t.getUserId()));
        assertEquals("/api/ccate*", read(login, "$.data.permission[0].resourcePath"));
        assertEquals(Arrays.asList("view"), read(login, "$.data.permission[0].privilegeType"));
        // Level 2 fits the parent case in PermissionServiceImplTest, where a privilege reached
        // through a role one step above the user scores 2.
        assertEquals(2, (int) read(login, "$.data.permission[0].level"));
        // A wrong password still answers normally, with info.success false.
        assertFalse((Boolean) read(call(get("/api/user/login/default").param("loginName", name + "A").param("password", "no")), "$.info.success"));
    }

    @Test
    public void childAndParentWalksSortFilterAndLimit() throws Exception {
        String put = graph("view");
        Integer roleId = read(put, "$.data.role[0].id");
        // Sorting by loginName puts nameA first even though the graph lists nameB first. Users
        // come before the privilege, and the resource comes last, under it.
        String child = walk("/api/role/" + roleId + "/child", "sortField", "loginName");
        assertEquals(Arrays.asList("user", "user", "privilege", "resource"), read(child, "$.data[*].nobj"));
        assertEquals(name + "A", read(child, "$.data[0].node.loginName"));
        // Filtering on resource drops the users but keeps the privilege that lies on the way to
        // the resource.
        assertEquals(Arrays.asList("privilege", "resource"), read(walk("/api/role/" + roleId + "/child", "objFilter", "resource"), "$.data[*].nobj"));
        // lv=1 stops at the role's direct children, so the resource one step further down is left
        // out.
        assertEquals(Arrays.asList("user", "user", "privilege"), read(walk("/api/role/" + roleId + "/child", "lv", "1"), "$.data[*].nobj"));
        Integer resourceId = read(put, "$.data.role[0].child.privilege[0].child.resource[0].id");
        // An upward walk from the resource meets the privilege first and then the role.
        assertEquals(Arrays.asList("privilege", "role"), read(walk("/api/resource/" + resourceId + "/parent"), "$.data[*].nobj"));
        // call is used directly so the fixed ticket can be swapped for an invalid one.
        assertEquals("invalid ticket", read(call(get("/api/role/" + roleId + "/child").param("ticket", "x")), "$.info.error.msg"));
    }

    @Test
    public void permissionOfAnObject() throws Exception {
        String put = graph("add");
        // An object's own permission is asked for here, so the expected level is 1 rather than the
        // 2 seen at login.
        String permission = walk("/api/role/" + read(put, "$.data.role[0].id") + "/permission");
        Integer privilegeId = read(put, "$.data.role[0].child.privilege[0].id");
        assertEquals(privilegeId, read(permission, "$.data[0].privilegeId"));
        assertEquals(Arrays.asList("add"), read(permission, "$.data[0].privilegeType"));
        assertEquals(1, (int) read(permission, "$.data[0].level"));
    }

    @Test
    public void organTreeIsSortedPerLevel() throws Exception {
        // HQ has children B2 and A1, and B2 has child C. Sorting by name within each level gives
        // A1, B2 for the first level and then C.
        String put = multi("put", "{\"organ\":[{\"name\":\"HQ\",\"child\":{\"organ\":[{\"name\":\"B2\",\"child\":{\"organ\":[{\"name\":\"C\"}]}},{\"name\":\"A1\"}]}}]}");
        String tree = walk("/api/organ/" + read(put, "$.data.organ[0].id") + "/tree", "sortField", "name");
        assertEquals(Arrays.asList("A1", "B2", "C"), read(tree, "$.data[*].node.name"));
    }

    @Test
    public void deleAllRemovesTheObjectAndItsRelations() throws Exception {
        String put = graph("view");
        Integer privilegeId = read(put, "$.data.role[0].child.privilege[0].id");
        // The privilege id and ruleTypeId 1 are sent together, and the answer is not checked; the
        // effect is verified by the reads that follow.
        call(delete("/api/privilege/deleAll/" + privilegeId).param("ruleTypeId", "1"));
        // Code 001 is the same code SingleCrudApiTest gets for an unknown id.
        assertEquals("001", read(call(get("/api/privilege/" + privilegeId)), "$.info.code"));
        // With the privilege's relations gone, the walk from the role no longer reaches the
        // privilege or the resource below it.
        assertEquals(Arrays.asList("user", "user"), read(walk("/api/role/" + read(put, "$.data.role[0].id") + "/child"), "$.data[*].nobj"));
    }

    /**
     * Both ends use the test's unique name as their type, so these relations cannot mix with those
     * of other tests. All of them are under rule type 1.
     */
    private Relation bind(int pid, int nid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ptype", name);
        params.put("pid", String.valueOf(pid));
        params.put("ntype", name);
        params.put("nid", String.valueOf(nid));
        params.put("ruleTypeId", "1");
        return relationService.bind(params);
    }

    @Test
    public void bindOnceAndWalkACycleToItsEnd() throws Exception {
        Relation ab = bind(1, 2);
        // Binding the same pair again hands back the existing relation instead of a second one.
        assertEquals(ab.getId(), bind(1, 2).getId());
        bind(2, 3);
        bind(3, 1);
        List<Relation> walked = relationService.findAllChildRelation(1, name, 1);
        // The cycle 1→2→3→1 is walked from 1. The walk yields nids 2, 3 and 1 and then stops,
        // which the size check below pins at exactly 3 rather than looping.
        assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(walked.get(0).getNid(), walked.get(1).getNid(), walked.get(2).getNid()));
        assertEquals(3, walked.size());
        // Expected values for the cycle: checkCircle(3, name, 1) yields the single entry name:2,
        // and findRelationPaths from 1 yields one path joined with '>'.
        assertEquals(Arrays.asList(name + ":2"), relationService.checkCircle(3, name, 1));
        assertEquals(Arrays.asList(name + ":2>" + name + ":3>" + name + ":1"), relationService.findRelationPaths("1", name).getData());
    }

    private int guarded(MockHttpServletRequestBuilder request, String token) throws Exception {
        // Answers the HTTP status instead of the body, since the guard's refusals show up as 403.
        // A null token sends no cookie at all.
        return mvc.perform(token == null ? request : request.cookie(new Cookie(TokenService.COOKIE_NAME, token))).andReturn().getResponse().getStatus();
    }

    /**
     * Asks for a token for nameA. Extra name/value pairs such as maxAge and limitTimes go through
     * as request parameters, with the same even-count rule as walk.
     */
    private String token(String... params) throws Exception {
        MockHttpServletRequestBuilder request = get("/api/user/token/default").param("loginName", name + "A").param("password", "pw");
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return read(call(request), "$.data.token");
    }

    @Test
    public void guardLetsThroughWhatThePrivilegeAllows() throws Exception {
        graph("view");
        String token = token("maxAge", "3600");
        // The view privilege allows GET on the matching path only. POST on the same path, any path
        // outside /api/ccate*, and a request without a cookie all answer 403.
        assertEquals(Arrays.asList(200, 403, 403, 403), Arrays.asList(guarded(get("/api/ccate"), token), guarded(post("/api/ccate"), token),
                guarded(get("/api/rule"), token), guarded(get("/api/ccate"), null)));
        String once = token("maxAge", "3600", "limitTimes", "1");
        // The token is decoded and everything after its first part is replaced with "0" before it
        // is re-encoded. The guard must refuse this altered token.
        String wrongCheck = EncryptUtil.encode(EncryptUtil.decode(once).split(":")[0] + ":0");
        // The refused altered token does not use up the single allowed use: the real token then
        // passes once, and a second use gets 403.
        assertEquals(Arrays.asList(403, 200, 403), Arrays.asList(guarded(get("/api/ccate"), wrongCheck), guarded(get("/api/ccate"), once),
                guarded(get("/api/ccate"), once)));
        String shortLived = token("maxAge", "1");
        // 1100 ms is just over the one-second maxAge, so the token has expired by the next call.
        Thread.sleep(1100);
        assertEquals(403, guarded(get("/api/ccate"), shortLived));
    }

    @Test
    public void sessionTokenHoldsOnlyInItsSession() throws Exception {
        graph("view");
        MockHttpSession session = new MockHttpSession();
        // A login with a session stores the token in that session under TokenService.SESSION_NAME;
        // no cookie is involved.
        call(get("/api/user/login/default").param("loginName", name + "A").param("password", "pw").session(session));
        MockHttpSession other = new MockHttpSession();
        other.setAttribute(TokenService.SESSION_NAME, session.getAttribute(TokenService.SESSION_NAME));
        // The same stored value copied into another session is refused, so the value alone does
        // not pass outside the session it was made in.
        assertEquals(Arrays.asList(200, 403), Arrays.asList(guarded(get("/api/ccate").session(session), null), guarded(get("/api/ccate").session(other), null)));
    }
}
