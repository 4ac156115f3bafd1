/*
 * Tests the single-table REST endpoints of AbstractGenericCrudController through MockMvc, mostly
 * on /api/user, with one check each for the Long-id /api/token controller and /api/codes. Records
 * are created by POST and their ids are read back. The tests cover partial update, the info codes
 * for missing and invalid records, each list query form, logical against physical deletion,
 * property and table metadata, and the forwarded list and edit pages.
 */
package com.lanrelio.frame.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SingleCrudApiTest extends AbstractApiTest {

    /**
     * A POST without an id creates a record; the answer carries the new id.
     */
    private Integer saveUser(String loginName, String name) throws Exception {
        return read(call(post("/api/user").param("loginName", loginName).param("password", "pw").param("name", name)), "$.data.id");
    }

    @Test
    public void saveThenGetAndUpdateOnlyTheGivenFields() throws Exception {
        Integer id = saveUser("save1", "Save One");
        String got = call(get("/api/user/" + id));
        assertEquals("save1", read(got, "$.data.loginName"));
        // Only name is sent with the id, and the later read shows loginName kept "save1", so the
        // update touches only the given fields.
        call(post("/api/user").param("id", id.toString()).param("name", "Renamed"));
        got = call(get("/api/user/" + id));
        assertEquals(Arrays.asList("save1", "Renamed"), Arrays.asList(read(got, "$.data.loginName"), read(got, "$.data.name")));
    }

    @Test
    public void unknownIdAndInvalidRecordAnswerWithCodes() throws Exception {
        // Code 001 is used both for reading and for updating an id that does not exist.
        assertEquals("001", read(call(get("/api/user/99999")), "$.info.code"));
        assertEquals("001", read(call(post("/api/user").param("id", "99999").param("name", "x")), "$.info.code"));
        // Leaving out loginName fails validation with code 003; the message for each field is
        // under info.error.
        String invalid = call(post("/api/user").param("name", "no login"));
        assertEquals("003", read(invalid, "$.info.code"));
        assertEquals("may not be null", read(invalid, "$.info.error.loginName"));
    }

    @Test
    public void listFiltersSortsPagesAndCounts() throws Exception {
        Integer a = saveUser("list_a", "List B");
        Integer b = saveUser("list_b", "List A");
        saveUser("other", "List C");
        // loginName_sl "list" matches list_a and list_b but not "other". Ascending by name puts b
        // ("List A") first, so page 1 of size 1 holds b while totalRecord stays 2.
        String page = call(get("/api/user").param("loginName_sl", "list").param("sort", "name asc").param("page", "1,1"));
        assertEquals(2, (int) read(page, "$.data.pageInfo.totalRecord"));
        assertEquals(b, read(page, "$.data.list[0].id"));
        // Descending by name gives [a ("List B"), b ("List A")]. row "1,5" starts at index 1 and
        // takes up to 5 rows, which leaves only [b].
        List<Integer> row = read(call(get("/api/user").param("loginName_sl", "list").param("sort", "name desc").param("row", "1,5")), "$.data[*].id");
        assertEquals(Arrays.asList(b), row);
        // An empty count parameter is enough to switch the answer from a list to a number.
        assertEquals(2, (int) read(call(get("/api/user").param("loginName_in", "list_a,list_b").param("count", "")), "$.data"));
        // A comma list of ids returns both records, in the order a, b.
        assertEquals(Arrays.asList(a, b), read(call(get("/api/user/" + a + "," + b)), "$.data[*].id"));
    }

    @Test
    public void logicalRemovalHidesAndPhysicalDeleteRemoves() throws Exception {
        Integer id = saveUser("remove1", "Remove");
        // A delete by id removes logically; the answer is the count, 1.
        assertEquals(1, (int) read(call(delete("/api/user/" + id)), "$.data"));
        assertEquals(0, (int) read(call(get("/api/user").param("loginName", "remove1").param("count", "")), "$.data"));
        // The removed record no longer counts in a filtered list, but a read by id still returns
        // it, with removed set to 1.
        assertEquals(1, (int) read(call(get("/api/user/" + id)), "$.data.removed"));
        saveUser("remove2", "Remove");
        // A DELETE without a path id removes whatever the filter parameters match, here the one
        // remove2 user.
        assertEquals(1, (int) read(call(delete("/api/user").param("loginName", "remove2")), "$.data"));
        assertEquals(1, (int) read(call(delete("/api/user/" + id + "/physical")), "$.data"));
        assertEquals("001", read(call(get("/api/user/" + id)), "$.info.code"));
        // After the physical delete the row is gone: a read answers 001, and a logical delete
        // answers 002.
        assertEquals("002", read(call(delete("/api/user/" + id)), "$.info.code"));
    }

    @Test
    public void propertyAndTableInfo() throws Exception {
        String property = call(get("/api/user/property"));
        // Without withProtected the password property is left out of the whole answer, not just
        // set to null.
        assertEquals("String", read(property, "$.data.properties.loginName"));
        assertTrue(!property.contains("password"));
        assertEquals("String", read(call(get("/api/user/property").param("withProtected", "true")), "$.data.properties.password"));
        List<String> columns = read(call(get("/api/user/tableInfo")), "$.data[*].columnName");
        // Column names come back upper-case with underscores, unlike the property names.
        assertTrue(columns.containsAll(Arrays.asList("ID", "LOGIN_NAME", "PASSWORD", "NAME", "REMOVED")));
    }

    @Test
    public void longIdTokenController() throws Exception {
        // The id is read as a Number because the token controller uses Long ids.
        Number id = read(call(post("/api/token").param("ticket", "t1").param("limitTimes", "2")), "$.data.id");
        assertEquals("t1", read(call(get("/api/token/" + id)), "$.data.ticket"));
        assertEquals(1, (int) read(call(delete("/api/token/" + id + "/physical")), "$.data"));
    }

    @Test
    public void codesAndPagesAreServed() throws Exception {
        // A POST with no parameters still creates a codes record.
        Integer id = read(call(post("/api/codes")), "$.data.id");
        assertEquals(id, read(call(get("/api/codes/" + id)), "$.data.id"));
        // toListApi and toEditApi forward to shared pages rather than answering JSON. The two
        // checks after them show those pages are also served themselves.
        mvc.perform(get("/api/user/toListApi")).andExpect(forwardedUrl("/common/listApi.html"));
        mvc.perform(get("/api/user/toEditApi")).andExpect(forwardedUrl("/common/editApi.html"));
        assertTrue(call(get("/common/listApi.html")).contains("fetch(base)"));
        assertTrue(call(get("/common/editApi.html")).contains("/property"));
    }
}
