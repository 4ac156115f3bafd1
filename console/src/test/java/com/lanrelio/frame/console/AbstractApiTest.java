/*
 * Serves as the base for the API tests, booting the full application with MockMvc.
 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections. Records written
 * by one test stay visible to later tests in the same context, so tests use distinct names. Its
 * helpers post a request and return the body as text, read a JsonPath value from that text, and
 * post to the multi endpoint.
 */
package com.lanrelio.frame.console;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jayway.jsonpath.JsonPath;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;

/**
 * The running application on an in-memory H2 database, shared by the API tests; the token guard
 * checks /api/ccate and /api/rule.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = {"spring.datasource.url=jdbc:h2:mem:wsaf;DB_CLOSE_DELAY=-1", "token.check.paths=/api/ccate/**,/api/rule/**"})
@AutoConfigureMockMvc
public abstract class AbstractApiTest {

    @Autowired
    protected MockMvc mvc;

    protected String call(RequestBuilder request) throws Exception {
        return mvc.perform(request).andReturn().getResponse().getContentAsString();
    }

    protected <T> T read(String json, String path) {
        // The return type is inferred at the call site, so a wrong expectation fails with
        // ClassCastException at run time; whole numbers that fit come back as Integer.
        return JsonPath.read(json, path);
    }

    /**
     * Posts the multiJson to /api/multi/{action}/default.
     */
    protected String multi(String action, String multiJson) throws Exception {
        return call(post("/api/multi/" + action + "/default").param("multiJson", multiJson));
    }
}
