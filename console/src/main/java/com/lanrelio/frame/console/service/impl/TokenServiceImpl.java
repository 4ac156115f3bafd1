/*
 * Issues and verifies access tokens for a logged-in user. The login's permissions are merged into
 * a JSON map from resource path to privilege names and stored with a Token record through
 * tokenDao. The token string is the encoded pair "id:md5", where the MD5 check value is tied to
 * the HTTP session id for session tokens, or to the expiry time for long-life tokens. Session
 * tokens go into a session attribute, and long-life tokens go into a cookie or are returned.
 * checkToken reverses the process: it decodes the string, reloads the record, recomputes the check
 * value, counts one use, and then matches the request URL and HTTP method against the stored
 * permissions.
 */
package com.lanrelio.frame.console.service.impl;

import com.fasterxml.jackson.databind.JavaType;
import com.lanrelio.frame.console.dao.TokenDao;
import com.lanrelio.frame.console.model.bo.Token;
import com.lanrelio.frame.console.model.vo.LoginInfo;
import com.lanrelio.frame.console.model.vo.Permission;
import com.lanrelio.frame.console.model.vo.Ticket;
import com.lanrelio.frame.console.model.vo.TokenInfo;
import com.lanrelio.frame.console.service.TokenService;
import com.lanrelio.frame.core.utils.DateFormatUtil;
import com.lanrelio.frame.core.utils.EncryptUtil;
import com.lanrelio.frame.core.utils.JacksonMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean "tokenService".
 */
@Service("tokenService")
public class TokenServiceImpl implements TokenService {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Stores and reloads Token records, and supplies the generated id used in every check value.
	 */
	@Resource
	private TokenDao tokenDao;
	
	@Override
	public void generateTokenAndSave(HttpServletRequest request,
			HttpServletResponse response, LoginInfo loginInfo, long maxAge,int times) {
		Ticket ticket = new Ticket(loginInfo.getTicket());
		List<Permission> ps = loginInfo.getPermission();
		HashMap<String, List<String>> permissionMap = new HashMap<String, List<String>>();
		// Entries sharing a path are merged: "/a" with ["view"] and "/a" with ["add"] give "/a" ->
		// ["view","add"]. Copying into a new ArrayList keeps addAll from changing the Permission's
		// own list.
		for (Permission p : ps) {
			if (permissionMap.containsKey(p.getResourcePath())) {
				permissionMap.get(p.getResourcePath()).addAll(
						p.getPrivilegeType());
			} else {
				permissionMap.put(p.getResourcePath(), new ArrayList<String>(p.getPrivilegeType()));
			}
		}
		String permissionJson = JacksonMapper.toJson(permissionMap);
		generateSessionTokenAndSaveInSession(request,ticket,permissionJson);
		// A maxAge of 0 yields only a session token. A negative maxAge still creates a long-life
		// token, which generateLongLifeToken makes valid for 100 years.
		if(maxAge!=0){
			generateLongLifeTokenAndSaveInCookie(response, ticket, permissionJson, maxAge,times);
		}
	}

	@Override
	public TokenInfo generateToken(LoginInfo loginInfo, long maxAge, int times) {
		Ticket ticket = new Ticket(loginInfo.getTicket());
		List<Permission> ps = loginInfo.getPermission();
		HashMap<String, List<String>> permissionMap = new HashMap<String, List<String>>();
		for (Permission p : ps) {
			if (permissionMap.containsKey(p.getResourcePath())) {
				permissionMap.get(p.getResourcePath()).addAll(
						p.getPrivilegeType());
			} else {
				permissionMap.put(p.getResourcePath(), new ArrayList<String>(p.getPrivilegeType()));
			}
		}
		String permissionJson = JacksonMapper.toJson(permissionMap);
		return generateLongLifeToken(ticket, permissionJson, maxAge, times);
	}

	private void generateSessionTokenAndSaveInSession(HttpServletRequest request, Ticket ticket,
			String permissionJson) {
		
		Token token = tokenDao.save(new Token(ticket.getTicketNo(), permissionJson,request.getSession().getId()));	
		// The ids are added as numbers first, and the session id is then appended as text. For
		// example, id 5, rule type 2 and user 10 give 17, so MD5 is taken of "17" followed by the
		// session id.
		long  checkValue = token.getId()+ticket.getRuleTypeId()+ticket.getUserId();
		String md5CheckValue = EncryptUtil.getMD5(checkValue+request.getSession().getId());
		// checkToken splits this decoded value on ":" and expects exactly two parts.
		String tokenValue = EncryptUtil.encode(token.getId()+":"+md5CheckValue);
		logger.debug("gengrate SessionToken, id:{}",token.getId());
		request.getSession().setAttribute("wsaf_token_in_session", tokenValue);
	}
	
	private void generateLongLifeTokenAndSaveInCookie(HttpServletResponse response, Ticket ticket,
			String permissionJson,long maxAge,int times) {
		TokenInfo tokenInfo = generateLongLifeToken(ticket, permissionJson, maxAge,times);
		
		Cookie cookie = new Cookie("wsaf_token_in_cookie",tokenInfo.getToken());
		// The caller never passes 0 here. A negative value goes to setMaxAge unchanged, which
		// under the Servlet API means the cookie lasts only until the browser closes.
		if(maxAge !=0)
			cookie.setMaxAge((int)maxAge);
		cookie.setPath("/");
		response.addCookie(cookie);
	}
	
	private TokenInfo generateLongLifeToken(Ticket ticket,
			String permissionJson,long maxAge,int times) {		
		if(maxAge < 0){
			// negative maxAge: valid for 100 years
			maxAge = 100L*365*24*3600;
		}
		// maxAge is in seconds, so 3600 gives an expiry one hour from now.
		Date validTime = DateFormatUtil.getDate(System.currentTimeMillis()+maxAge*1000);
		Token token = new Token(ticket.getTicketNo(), permissionJson,validTime);
		// If times is 0 or less, the limit stays null and the token has no use limit.
		if(times > 0){
			token.setLimitTimes(times);
		}
		// The record is flushed so that its id exists before it enters the check value.
		token = tokenDao.saveAndFlush(token);	
		// The expiry in milliseconds is part of the hash, so changing the stored validTime makes
		// the token fail the MD5 check.
		long  checkValue = token.getId()+ticket.getRuleTypeId()+ticket.getUserId()+token.getValidTime().getTime();
		String md5CheckValue = EncryptUtil.getMD5(checkValue+"");
		String tokenValue = EncryptUtil.encode(token.getId()+":"+md5CheckValue);
		logger.debug("gengrate LonglifeToken, id:{}",token.getId());
		if(token.getLimitTimes()==null){
			return new TokenInfo(tokenValue,token.getValidTime());
		}else{
			return new TokenInfo(tokenValue,token.getValidTime(),token.getLimitTimes());
		}
		
	}
	
	
	@Override
	public Boolean checkToken(HttpServletRequest request, String tokenValue) {
		boolean pass = false;
		String decodeValue = EncryptUtil.decode(tokenValue);
		String[] valueArr = decodeValue.split(":");
		// Any decoded value that does not split into exactly two parts is rejected.
		if(valueArr.length!=2){
			logger.debug("token length error!");
			return pass;
		}
		// A non-numeric id part throws NumberFormatException from the Long constructor.
		Token token = tokenDao.findById(new Long(valueArr[0])); 
		if(token == null)
			return pass;
		Ticket ticket = new Ticket(token.getTicket());
		long checkValue = token.getId()+ticket.getRuleTypeId()+ticket.getUserId();
		String md5CheckValue = "";
		// A non-null validTime marks a long-life token, while a non-empty sessionId marks a
		// session token. Each branch rebuilds the check value the same way its generator did.
		if (token.getValidTime() != null) {
			// Expired tokens and tokens with no uses left are rejected before any hashing.
			if(token.getValidTime().getTime() < System.currentTimeMillis()){
				logger.debug("token validTime exceed!");
				return pass;
			}
			if(token.getLimitTimes() != null){
				if(token.getLimitTimes()<=0){
					logger.debug("token limitTime <=0!");
					return pass;
				}
			}
			checkValue += token.getValidTime().getTime();
			md5CheckValue = EncryptUtil.getMD5(checkValue+"");
		}else if(token.getSessionId()!=null&&!token.getSessionId().equals("")){
			if(!token.getSessionId().equals(request.getSession().getId())){
				logger.debug("token sessionId not match!");
				return pass;
			}
			md5CheckValue = EncryptUtil.getMD5(checkValue+token.getSessionId());
		}
		if(!valueArr[1].equals(md5CheckValue)){
			logger.debug("token MD5 check unpass!");
			return pass;
		}
		// A use is counted as soon as the MD5 check passes, even if the privilege check below then
		// fails.
		if(token.getValidTime() != null && token.getLimitTimes() != null){
			token.setLimitTimes(token.getLimitTimes()-1);
			tokenDao.save(token);
		}
		//check resource privilege
		String currentUrl = getCurrUrl(request);
		String requestMethod = request.getMethod();
		
		HashMap<String, Object> pathPrivilegeTypeMap = JacksonMapper.readValue(token.getPermission(),JacksonMapper.hmObj);
		Set<String> key = pathPrivilegeTypeMap.keySet();
	    for (Iterator<String> it = key.iterator(); it.hasNext();){
	    	 String path = it.next();
	    	 logger.debug("check currentUrl:{},resourcePath:{}",currentUrl,path);
	    	 if(path.trim().endsWith("*")){
	    		 if(currentUrl.startsWith(path.trim().replaceAll("\\*", ""))||currentUrl.endsWith(path.trim().replaceAll("\\*", ""))){
		    		if(checkUrlMatched(pathPrivilegeTypeMap.get(path),requestMethod)){
		    			pass = true;
		    			break;
		    		}else
		    			continue;
		    	 }else{
		    		 continue;
		    	 }
	    	 }else if(currentUrl.equals(path.trim())){
	    		 if(checkUrlMatched(pathPrivilegeTypeMap.get(path),requestMethod)){
	    			 pass = true;
	    			 break;
	    		 }else
	    			 continue;
	    	 }else{
	    		 continue;
	    	 }
	    }
		logger.debug("token resource privilege check result:{}",pass);
		return pass;
	}

	/**
	 * Maps privilege names to HTTP methods: "all" allows any method, "view" allows GET, "add"
	 * allows POST, "update" allows PUT or POST, and "del" allows DELETE. An empty list, or any
	 * other name, allows nothing.
	 */
	private boolean checkUrlMatched(Object privilegeTypesJson,String requestMethod) {
		logger.debug("check privilegetypes:{},requestMethod:{}",privilegeTypesJson, requestMethod);
		JavaType javaType = JacksonMapper.getCollectionType(ArrayList.class, String.class);
		List<String> privilegeTypeList=JacksonMapper.convert(privilegeTypesJson,javaType);
		if(!privilegeTypeList.isEmpty()){
			if (privilegeTypeList.contains("all")){
	    		 return true;
	    	}else if(privilegeTypeList.contains("view")&&requestMethod.equals("GET")){
	    		return true;
	    	}else if(privilegeTypeList.contains("add")&&requestMethod.equals("POST")){
	    		return true;
	    	}else if(privilegeTypeList.contains("update")&&(requestMethod.equals("PUT")||requestMethod.equals("POST"))){
	    		return true;
	    	}else if(privilegeTypeList.contains("del")&&requestMethod.equals("DELETE")){
	    		return true;
	    	}else
	    		return false;
		}else{
			return false;
		}
	}

	@Override
	public String getCurrUrl(HttpServletRequest request){
		String uri = request.getRequestURI();
		String ctxpath = request.getContextPath();
		if(!"".equals(ctxpath))
			return uri.substring(ctxpath.length());
		else
			return uri;
	}

	public static void main(String[] args) {
	}
}
