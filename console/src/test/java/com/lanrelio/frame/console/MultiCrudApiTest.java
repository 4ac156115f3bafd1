/*
 * Tests the multi-model endpoint and service end to end: saving nested records with put, reading
 * them back with query, and checking the SQL the multi query builder produces. In put JSON, child
 * entities sit under child, and the saved answer echoes the same shape with generated ids filled
 * in. Query JSON names entities under from, and rows come back keyed by entity name or by select
 * alias. Each test writes uniquely named records because the database is shared.
 */
package com.lanrelio.frame.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.lanrelio.frame.console.model.bo.Role;
import com.lanrelio.frame.console.model.bo.User;
import com.lanrelio.frame.core.model.IMultiModel;
import com.lanrelio.frame.core.model.MultiModelNode;
import com.lanrelio.frame.core.model.bo.Attach;
import com.lanrelio.frame.core.model.vo.MultiModel;
import com.lanrelio.frame.core.model.vo.MultiQuerySqlElement;
import com.lanrelio.frame.core.model.vo.PlaceholderParam;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.service.MultiCrudService;
import com.lanrelio.frame.core.service.MultiCrudService.RelateType;
import com.lanrelio.frame.core.utils.SqlBuilderUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class MultiCrudApiTest extends AbstractApiTest {

    @Autowired
    private MultiCrudService multiCrudService;

    /**
     * Saves the given entity tree and returns the saved tree as ReturnObj JSON text.
     */
    private String put(String multiJson) throws Exception {
        return multi("put", multiJson);
    }

    @Test
    public void putOfANestedChildSavesBothAndBindsThemAndAQueryJoinsThem() throws Exception {
        // A role with one user nested under child: both are saved, and each generated id is
        // answered at the same path it was sent.
        String saved = put("{\"role\":[{\"name\":\"putRole\",\"child\":{\"user\":[{\"loginName\":\"putUser\",\"password\":\"pw\"}]}}]}");
        Integer roleId = read(saved, "$.data.role[0].id");
        Integer userId = read(saved, "$.data.role[0].child.user[0].id");
        // A relation row links the role as parent (ptype, pid) to the user as child (ntype, nid);
        // where values are given as strings even for ids.
        String relation = multi("query", "{\"from\":{\"r\":\"relation\"},\"select\":\"r.*\",\"where\":{\"r.ptype\":\"role\",\"r.pid\":\"" + roleId + "\"}}");
        assertEquals("user", read(relation, "$.data[0].relation.ntype"));
        assertEquals(userId, read(relation, "$.data[0].relation.nid"));
        // Aliasing role.user joins users through their relation to the role, so one row carries
        // the role's name and the user's login name, each under its entity name.
        String pair = multi("query", "{\"from\":{\"r\":\"role\",\"u\":\"role.user\"},\"select\":\"r.name,u.loginName\",\"where\":{\"r.id\":\"" + roleId + "\"}}");
        assertEquals(Arrays.asList("putRole", "putUser"), Arrays.asList(read(pair, "$.data[0].role.name"), read(pair, "$.data[0].user.loginName")));
    }

    @Test
    public void putOfAnInvalidRecordAnswersItsValidationError() throws Exception {
        // The user has no loginName, which is @NotNull, so the answer carries code 003 and an
        // error text that names the field.
        String answer = put("{\"user\":[{\"name\":\"noLogin\"}]}");
        assertEquals("003", read(answer, "$.info.code"));
        assertTrue(read(answer, "$.info.error").toString().contains("loginName"));
    }

    @Test
    public void upperIdReferenceFillsTheFieldInsteadOfARelation() throws Exception {
        // $role.id refers to the enclosing role's id once it is saved, so the attach's modelId
        // receives that id as text.
        String saved = put("{\"role\":[{\"name\":\"refRole\",\"child\":{\"attach\":[{\"modelName\":\"role\",\"modelId\":\"$role.id\"}]}}]}");
        Integer roleId = read(saved, "$.data.role[0].id");
        assertEquals(roleId.toString(), read(saved, "$.data.role[0].child.attach[0].modelId"));
        // Because the parent id went into a field, no relation row is created: the count of
        // relations under the role is 0, answered as the string "0" under count.
        String relations = multi("query", "{\"from\":{\"r\":\"relation\"},\"select\":{\"$cnt\":[\"r.id\"]},\"where\":{\"r.ptype\":\"role\",\"r.pid\":\"" + roleId + "\"}}");
        assertEquals("0", read(relations, "$.data[0].count"));
    }

    @Test
    public void queryFiltersOrdersJoinsCountsAndPages() throws Exception {
        // Three users, two named Q and one named R, and a role named Q supply the data for the
        // filter, join, group and page checks that follow.
        put("{\"user\":[{\"loginName\":\"q1\",\"name\":\"Q\"},{\"loginName\":\"q2\",\"name\":\"Q\"},{\"loginName\":\"q3\",\"name\":\"R\"}],"
                + "\"role\":[{\"name\":\"Q\"}]}");
        // $or combines its conditions: name Q matches q1 and q2, and loginName q3 adds q3, so
        // descending order gives q3, q2, q1. A plain from string is addressed through the alias o.
        String ordered = multi("query", "{\"from\":\"user\",\"select\":\"o.loginName\",\"where\":{\"$or\":{\"o.name\":\"Q\",\"o.loginName\":\"q3\"}},\"order\":{\"o.loginName\":\"desc\"}}");
        assertEquals(Arrays.asList("q3", "q2", "q1"), read(ordered, "$.data[*].user.loginName"));
        // Inner join of users to roles on equal names, narrowed by $sl with q: only q1 and q2 have
        // the name Q that the role has, and the select alias login names the column.
        String joined = multi("query", "{\"from\":{\"$ij\":{\"u\":\"user\",\"r\":\"role\",\"$on\":{\"u.name\":\"r.name\"}}},"
                + "\"select\":{\"login\":\"u.loginName\"},\"where\":{\"u.loginName\":{\"$sl\":\"q\"}},\"order\":\"u.loginName\"}");
        assertEquals(Arrays.asList("q1", "q2"), read(joined, "$.data[*].login"));
        // Grouping the q users by name gives Q with 2 and R with 1; having keeps counts above 1,
        // leaving one row whose count arrives as the string "2".
        String counted = multi("query", "{\"from\":{\"u\":\"user\"},\"select\":{\"n\":\"u.name\",\"$cnt\":[\"u.id\"]},\"where\":{\"u.loginName\":{\"$in\":\"q1,q2,q3\"}},"
                + "\"group\":\"u.name\",\"having\":{\"c\":{\"$cnt\":[\"u.id\"],\"$gt\":\"1\"}}}");
        assertEquals(Arrays.asList("2"), read(counted, "$.data[*].count"));
        assertEquals(Arrays.asList("Q"), read(counted, "$.data[*].n"));
        // page 2,2 asks for page 2 with 2 rows per page: of the three matching users sorted by
        // login name, only q3 falls on it, while totalRecord still counts all three.
        String page = call(post("/api/multi/query/default").param("page", "2,2")
                .param("multiJson", "{\"from\":{\"u\":\"user\"},\"select\":\"u.loginName\",\"where\":{\"u.loginName\":{\"$sl\":\"q\"}},\"order\":\"u.loginName\"}"));
        assertEquals(3, (int) read(page, "$.data.pageInfo.totalRecord"));
        assertEquals(Arrays.asList("q3"), read(page, "$.data.list[*].user.loginName"));
    }

    @Test
    public void builderBindsParametersInPlaceholderOrderAndFiltersRemoved() throws Exception {
        // Builds SQL without running it, from a left join whose on clause compares r.name to a
        // literal, a sum aggregate and an in list.
        MultiQuerySqlElement se = SqlBuilderUtil.getMultiSqlBuilder().buildMultiSql(1,
                "{\"from\":{\"$lj\":{\"u\":\"user\",\"r\":\"role\",\"$on\":{\"r.name\":\"admin\"}}},\"select\":{\"$sum\":[\"u.id\"]},"
                        + "\"where\":{\"u.loginName\":{\"$in\":\"a,b\"}}}");
        // Each joined table gets removed=0 in the on clause, loginName maps to the column
        // login_name, and the value a,b becomes two placeholders.
        assertEquals("select sum(u.id) sum from wsaf_user u left join wsaf_role r on u.removed=0 and r.removed=0 and r.name=?"
                + " where u.login_name in (?,?)", se.getSql());
        List<String> values = new ArrayList<String>();
        for (PlaceholderParam pp : se.getParamList()) {
            values.add(pp.getFieldValue());
        }
        // Parameters follow placeholder order in the SQL text: the on-clause literal admin comes
        // before the in values a and b.
        assertEquals(Arrays.asList("admin", "a", "b"), values);
        // The field list names the result columns, here only the aggregate's alias sum.
        assertEquals(Arrays.asList("sum"), se.getFieldList());
    }

    @Test
    public void unknownEntityOrAliasIsAnErrorAnswer() throws Exception {
        // An unknown entity, a select alias missing from from, and a role.group alias beside a
        // user-only from each answer success false instead of throwing.
        assertFalse((Boolean) read(multi("query", "{\"from\":{\"x\":\"nothing\"},\"select\":\"x.id\"}"), "$.info.success"));
        assertFalse((Boolean) read(multi("query", "{\"from\":{\"u\":\"user\"},\"select\":\"y.*\"}"), "$.info.success"));
        assertFalse((Boolean) read(multi("query", "{\"from\":{\"u\":\"user\",\"v\":\"role.group\"},\"select\":\"v.*\"}"), "$.info.success"));
    }

    /**
     * The service saves the MAIN field first; each CHILD element is then tied to it, either
     * through its modelId field or, as the test shows for a User, through a relation row.
     */
    static class RoleModel implements IMultiModel {
        @MultiModelNode(RelateType.MAIN)
        private Role role;
        @MultiModelNode(value = RelateType.CHILD, fk = "modelId")
        private List<Object> children;
    }

    @Test
    public void multiModelSavesMainThenChildrenByForeignKeyOrRelation() throws Exception {
        RoleModel model = new RoleModel();
        model.role = new Role();
        model.role.setName("modelRole");
        User user = new User();
        user.setLoginName("modelUser");
        Attach attach = new Attach();
        // Two children of different types: Attach has a modelId field and User does not.
        model.children = Arrays.<Object>asList(user, attach);
        ReturnObj<MultiModel> ro = multiCrudService.saveOrUpdate(model);
        assertTrue(ro.getInfo().getSuccess());
        // saveOrUpdate writes the generated id back into the Role object passed in, so the model
        // itself is read here.
        Integer roleId = model.role.getId();
        // getChildObj keeps the children's order, so index 1 is the attach, whose modelId now
        // holds the role id as text.
        assertEquals(roleId.toString(), ((Attach) ro.getData().getChildObj().get(1)).getModelId());
        String relation = multi("query", "{\"from\":{\"r\":\"relation\"},\"select\":\"r.*\",\"where\":{\"r.ptype\":\"role\",\"r.pid\":\"" + roleId + "\"}}");
        // Only the user is linked by a relation row; the attach, tied through its field, adds
        // none.
        assertEquals(Arrays.asList("user"), read(relation, "$.data[*].relation.ntype"));
    }
}
