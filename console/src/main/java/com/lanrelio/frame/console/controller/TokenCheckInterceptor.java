/*
 * Checks requests on the paths it is registered for before a handler runs, and holds no state
 * beyond the TokenService it is given. Because of that, one instance can serve all requests.
 * Returning false from preHandle stops Spring from calling the handler, which is why the refusal
 * body is written here.
 */
package com.lanrelio.frame.console.controller;

import com.lanrelio.frame.console.service.TokenService;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.utils.JacksonMapper;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.util.WebUtils;

/**
 * Lets a request through when the token in the session attribute TokenService.SESSION_NAME, or
 * else in the cookie TokenService.COOKIE_NAME, passes TokenService.checkToken for it; answers any
 * other with 403 and a ReturnObj error.
 */
public class TokenCheckInterceptor extends HandlerInterceptorAdapter {

    private final TokenService tokenService;

    public TokenCheckInterceptor(TokenService tokenService) {
        this.tokenService = tokenService;
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // The session value wins over the cookie; getSessionAttribute does not create a session
        // when the request has none.
        Object token = WebUtils.getSessionAttribute(request, TokenService.SESSION_NAME);
        Cookie cookie = WebUtils.getCookie(request, TokenService.COOKIE_NAME);
        if (token == null && cookie != null) {
            token = cookie.getValue();
        }
        // toString lets a session attribute that is not a String be checked by its text form.
        if (token != null && tokenService.checkToken(request, token.toString())) {
            return true;
        }
        // Status, content type and body are set before returning false, because no handler will
        // run to write a response.
        response.setStatus(HttpServletResponse.SC_FORBIDDEN);
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(JacksonMapper.toJson(new ReturnObj<Object>("token check refused")));
        return false;
    }
}
