package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.bo.Attach;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 说明:附加类service
 */
public interface AttachService {
    /**
     * 多文件上传, 不需要指定文件
     * @param request 必须包含tempId与entityName
     * @return
     */
    List<Attach> uploadfy(HttpServletRequest request);

    /**
     * 文件信息与对象进行绑定
     * @param attachIds attachId集合,英文逗号分隔
     * @param entityName 对象的实体名
     * @param entityId 实体id
     * @return
     */
    boolean saveBind(String attachIds, String entityName, String entityId);

    /**
     * 下载
     * @param attachId 文件ID
     * @param response
     */
    void download(Integer attachId, HttpServletResponse response);

    /**
     * 删除
     * @param attachIds attachId集合,英文逗号分隔，
     * @param entityName 权限实体名
     * @param entityId 实体id
     * @return
     */
    boolean removeByGroup(String attachIds, String entityName, String entityId);
}
