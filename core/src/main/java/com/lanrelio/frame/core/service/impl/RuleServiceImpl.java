/*
 * Serves rules through RuleDao and turns the rules of one rule type into path strings. getRulePath
 * first asks RulePathUtil for paths under the type id. On null it loads the type's rules and
 * expands each into a [source, ">", target] triple. It then grows chains from every object type by
 * following rules whose source matches the previous target, joins each chain into text such as
 * "A>B>C", and hands the list to RulePathUtil.setRulePath. The chain builders share one mutable
 * list of chains and match rules by array identity, so every triple must come from the single list
 * built by getRuleList.
 */
package com.lanrelio.frame.core.service.impl;

import com.lanrelio.frame.core.dao.RuleDao;
import com.lanrelio.frame.core.model.bo.Rule;
import com.lanrelio.frame.core.service.RuleService;
import com.lanrelio.frame.core.utils.RulePathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * serviceImpl : RuleServiceImpl
 * 
 */
@Service("ruleService")
public class RuleServiceImpl implements RuleService {

    @Resource
    private RuleDao ruleDao;

    @Override
    public List<Rule> findByRuleTypeId(Integer ruleTypeId) {
        return ruleDao.findByRuleTypeId(ruleTypeId);
    }

    @Override
    public List<Rule> findByRuleTypeIdAndPobjId(Integer ruleTypeId, Integer pobjId) {
        return ruleDao.findByRuleTypeIdAndPobjId(ruleTypeId, pobjId);
    }

    @Override
    public List<Rule> findByRuleTypeIdAndPobjType(Integer ruleTypeId, String pobjType) {
        return ruleDao.findByRuleTypeIdAndPobjType(ruleTypeId, pobjType);
    }

    /**
     * A type with no rules (null or empty list) leaves rulePaths null, so null is returned and
     * setRulePath is not called.
     */
    @Override
    public List<String> getRulePath(Integer ruleTypeId) {
        List<String> rulePaths = RulePathUtil.getRulePath(ruleTypeId);
        if (rulePaths == null) {
            List<Rule> rules = this.findByRuleTypeId(ruleTypeId);
            if (rules != null && rules.size() > 0) {
                rulePaths = this.getRulePath(rules);
                RulePathUtil.setRulePath(ruleTypeId, rulePaths);
            }
        }
        return rulePaths;
    }

    /**
     * Trace for rules A→B and B→C: the types are A, B, C. Starting at A creates chain [A>B], and
     * recursion at B appends B>C. Starting at B finds B>C already in that chain and stops, and C
     * matches nothing, so the result is the single string "A>B>C".
     */
    private List<String> getRulePath(List<Rule> rules) {
        List<String> objs = getRuleObjs(rules);
        List<String[]> ruleList = getRuleList(rules);
        List<List<String[]>> rulePathList = new ArrayList<List<String[]>>();
        for (String obj : objs) {
            findAndAddNextRule(obj, ruleList, rulePathList);
        }
        return convertRulePath2String(rulePathList);
    }

    private List<String[]> getRuleList(List<Rule> rules) {
        List<String[]> ruleList = new ArrayList<String[]>();
        for (Rule rule : rules) {
            String[] ruleVo = new String[3];
            ruleVo[0] = rule.getPobjType();
            ruleVo[1] = ">";
            ruleVo[2] = rule.getNobjType();
            ruleList.add(ruleVo);
        }
        return ruleList;
    }

    /**
     * 获取规则中涉及的所有对象类型
     */
    private List<String> getRuleObjs(List<Rule> rules) {
        // Order of first appearance is kept, which fixes the order in which chains are started.
        List<String> objs = new ArrayList<String>();
        for (Rule rule : rules) {
            if (!objs.contains(rule.getPobjType())) {
                objs.add(rule.getPobjType());
            }
            if (!objs.contains(rule.getNobjType())) {
                objs.add(rule.getNobjType());
            }
        }
        return objs;
    }

    /**
     * Depth-first walk: every rule leaving pTypeObj is placed into the chains, into existing ones
     * where it fits and otherwise into a new chain. If that changed anything, the walk continues
     * from the rule's target. A rule already present in a chain counts as placed but triggers no
     * recursion, which stops later starts from re-walking known chains.
     */
    private void findAndAddNextRule(String pTypeObj, List<String[]> ruleList, List<List<String[]>> rulePathList) {
        for (String[] rule : ruleList) {
            if (pTypeObj.equals(rule[0])) {
                boolean isContinue = false;
                if (rulePathList.size() > 0) {
                    // 尝试添加到现在结果中
                    boolean buildNewRulePath = true;
                    // The size is re-read each pass, so chains forked by addRule2RulePath during
                    // this loop are visited in the same loop.
                    for (int i = 0; i < rulePathList.size(); i++) {
                        List<String[]> rulePath = rulePathList.get(i);
                        // contains compares String[] with equals, that is by reference, which
                        // matches because all triples come from ruleList.
                        if (rulePath.contains(rule)) {
                            buildNewRulePath = false;
                        } else // 添加一个规则至规则链
                        if (addRule2RulePath(rule, rulePath, rulePathList)) {
                            buildNewRulePath = false;
                            isContinue = true;// 往下找
                        }
                    }
                    // 所有已有的规则链都无法接受新的规则
                    if (buildNewRulePath) {
                        List<String[]> newRulePath = new ArrayList<String[]>();
                        newRulePath.add(rule);
                        rulePathList.add(newRulePath);
                        isContinue = true;// 往下找
                    }
                } else {
                    List<String[]> newRulePath = new ArrayList<String[]>();
                    newRulePath.add(rule);
                    rulePathList.add(newRulePath);
                    isContinue = true;// 往下找
                }
                if (isContinue) {
                    findAndAddNextRule(rule[2], ruleList, rulePathList);
                }
            }
        }
    }

    /**
     * Tries three placements and reports whether any happened: forking a new chain at each inner
     * rule whose target equals the new rule's source, appending at the tail, and prepending at the
     * head. Example: chain [A>B, B>C] with new rule B>D forks [A>B, B>D] because i=0 ends at B,
     * while tail C and head A do not match, giving A>B>C and A>B>D. The fork loop stops before the
     * last rule because the tail case covers it.
     */
    private boolean addRule2RulePath(String[] newRule, List<String[]> rulePath, List<List<String[]>> rulePathList) {
        boolean isDone = false;
        // 是否在中间存在相同的选项
        for (int i = 0; i < rulePath.size() - 1; i++) {
            String[] rule = rulePath.get(i);
            if (rule[2].equals(newRule[0])) {
                List<String[]> newRulePath = new ArrayList<String[]>();
                for (int j = 0; j <= i; j++) {
                    newRulePath.add(rulePath.get(j));
                }
                newRulePath.add(newRule);
                // A fork is dropped when some chain already holds all its rules, so walking the
                // same branch twice adds no duplicate.
                if (!rulePathContains(newRulePath, rulePathList)) {
                    rulePathList.add(newRulePath);
                }
                isDone = true;
            }
        }
        if (rulePath.get(rulePath.size() - 1)[2].equals(newRule[0])) {
            rulePath.add(newRule);
            isDone = true;
        }
        if (rulePath.get(0)[0].equals(newRule[2])) {
            rulePath.add(0, newRule);
            isDone = true;
        }
        return isDone;
    }

    /**
     * Reference-based containsAll: true if any chain includes every triple of rulePath, whatever
     * the order or extra rules.
     */
    private boolean rulePathContains(List<String[]> rulePath, List<List<String[]>> rulePathList) {
        boolean isContains = false;
        for (List<String[]> existRulePath : rulePathList) {
            if (existRulePath.containsAll(rulePath)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * The first triple writes source, ">" and target, and later ones only ">" and target, since
     * each chain links a target to the next source; [A>B, B>C] gives "A>B>C".
     */
    private List<String> convertRulePath2String(List<List<String[]>> rulePathList) {
        List<String> rulePaths = new ArrayList<String>();
        for (List<String[]> rulePath : rulePathList) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < rulePath.size(); i++) {
                String[] r = rulePath.get(i);
                if (i == 0) {
                    sb.append(r[0]).append(r[1]).append(r[2]);
                } else {
                    sb.append(r[1]).append(r[2]);
                }
            }
            rulePaths.add(sb.toString());
        }
        return rulePaths;
    }

    @Override
    public Long count(HashMap<String, String> queryParams) {
        return this.ruleDao.count(queryParams);
    }

}
