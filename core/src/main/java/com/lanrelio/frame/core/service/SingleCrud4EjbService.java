package com.lanrelio.frame.core.service;

import com.lanrelio.frame.core.model.vo.EntityProperty;
import com.lanrelio.frame.core.model.vo.ReturnObj;
import com.lanrelio.frame.core.model.vo.SimplePage;
import com.lanrelio.frame.core.model.vo.SingleModelParams;
import com.lanrelio.frame.core.model.vo.SingleQueryParams;
import com.lanrelio.frame.core.model.vo.TableInfo;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 说明:简单的CURD服务(面向接口)
 */
public interface SingleCrud4EjbService<T, ID extends Serializable> {
    /**
     * 返回实体的类型
     * @return
     */
    Class<T> getEntityClass();

    /**
     * 返回实体的名字
     * @return
     */
    String getEntityName();

    /**
     * 根据实体返回属性
     * @param entityName 实体名
     * @param withProtected 是否带上受保护的字段
     * @return
     */
    ReturnObj<EntityProperty> getProperty(String entityName, boolean withProtected);

    /**
     * 列表查询
     * @param request
     * @return
     */
    ReturnObj<List<T>> find(HttpServletRequest request);

    /**
     * 列表查询
     * @param params
     * @return
     */
    ReturnObj<List<T>> find(SingleQueryParams params);

    /**
     * 分页查询
     * @param request
     * @return
     */
    ReturnObj<SimplePage<T>> findByPage(HttpServletRequest request);

    /**
     * 分页查询
     * @param params
     * @return
     */
    ReturnObj<SimplePage<T>> findByPage(SingleQueryParams params);

    /**
     * 符合条件的个数
     * @param request
     * @return
     */
    ReturnObj<Long> count(HttpServletRequest request);

    /**
     * 符合条件的个数
     * @param params
     * @return
     */
    ReturnObj<Long> count(SingleQueryParams params);

    /**
     * 批量查询
     * @param idList id列表
     * @return
     */
    ReturnObj<List<T>> findByIds(List<ID> idList);

    /**
     * 查询单条
     * @param id id
     * @return
     */
    ReturnObj<T> get(ID id);

    /**
     * 逻辑删除
     * @param request 过滤参数集合(ID也可以放在参数中)
     * @return
     */
    ReturnObj<Integer> removeAll(HttpServletRequest request);

    /**
     * 逻辑删除
     * @param params 过滤参数集合(ID也可以放在参数中)
     * @return
     */
    ReturnObj<Integer> removeAll(SingleQueryParams params);

    /**
     * 逻辑删除
     * @param id id
     * @return
     */
    ReturnObj<Integer> removeById(ID id);

    /**
     * 逻辑删除
     * @param idList idList
     * @return
     */
    ReturnObj<Integer> removeByIds(List<ID> idList);

    /**
     * 物理删除
     * @param request 过滤参数集合(ID也可以放在参数中)
     * @return
     */
    ReturnObj<Integer> deleteAll(HttpServletRequest request);

    /**
     * 物理删除
     * @param params 过滤参数集合
     * @return
     */
    ReturnObj<Integer> deleteAll(SingleQueryParams params);

    /**
     * 物理删除
     * @param id id
     * @return
     */
    ReturnObj<Integer> deleteById(ID id);

    /**
     * 物理删除
     * @param idList idList
     * @return
     */
    ReturnObj<Integer> deleteByIds(List<ID> idList);

    /**
     * 保存或更新(含关联的多个实例)
     * 表单提交用String格式
     * 例：
     *  dataStr: [String格式]{"userName":"3",
                          "weid":"ceshi32",
                          "dept": [{"code":"0","id":"3","name":"xxx"}],
                          "prop": {"prop": {"prop": [{"eci":"dddd","id":"3"}]},"prop2": [{"id":"44","ppword":"111"}]},
                          "test": [{"document": [{"id":"22","name":"xxx"},{"id":"44","name":"xxx"}],"id":"3"}],
                          "test1":[{"document": [{"id":"222","name":"xxx"},{"id":"444","name":"xxx"}],"id":"1","user": [{"id":"4","name":"xxx"},{"id":"11","name":"xxx"}],"dept": [{"id":"3","name":"xxx"}]}]}
     * @param request
     * @return
     */
    ReturnObj<T> saveOrUpdate(HttpServletRequest request);

    /**
     * 保存或更新
     * @param params {自定义复合key名:自定义主表实例对象, 自定义主表实例对象:{这里是主表实体数据}, 自定义子表实例1:{这里是子表实体数据}, 自定义子表实例2:{这里是子表实体数据}}
     * @return
     */
    ReturnObj<T> saveOrUpdate(SingleModelParams params);

    /**
     * 根据类查询type信息
     * @return
     */
    ReturnObj<List<TableInfo>> findTableInfo();
}
