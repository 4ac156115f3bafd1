-- Seed data, safe to run on every start: the default rule type and the entity names.
MERGE INTO wsaf_rule_type (id, name, removed) KEY (id) VALUES (1, 'default', 0);
MERGE INTO wsaf_obj_info (id, type, class_name, removed) KEY (id) VALUES
(1, 'relation', 'com.lanrelio.frame.core.model.bo.Relation', 0),
(2, 'rule', 'com.lanrelio.frame.core.model.bo.Rule', 0),
(3, 'ruleType', 'com.lanrelio.frame.core.model.bo.RuleType', 0),
(4, 'objInfo', 'com.lanrelio.frame.core.model.bo.ObjInfo', 0),
(5, 'ccate', 'com.lanrelio.frame.core.model.bo.Ccate', 0),
(6, 'codes', 'com.lanrelio.frame.core.model.bo.Codes', 0),
(7, 'importConfig', 'com.lanrelio.frame.core.model.bo.ImportConfig', 0),
(8, 'importConfigLog', 'com.lanrelio.frame.core.model.bo.ImportConfigLog', 0),
(9, 'attach', 'com.lanrelio.frame.core.model.bo.Attach', 0),
(10, 'user', 'com.lanrelio.frame.console.model.bo.User', 0),
(11, 'group', 'com.lanrelio.frame.console.model.bo.Group', 0),
(12, 'role', 'com.lanrelio.frame.console.model.bo.Role', 0),
(13, 'organ', 'com.lanrelio.frame.console.model.bo.Organ', 0),
(14, 'privilege', 'com.lanrelio.frame.console.model.bo.Privilege', 0),
(15, 'resource', 'com.lanrelio.frame.console.model.bo.Resource', 0),
(16, 'token', 'com.lanrelio.frame.console.model.bo.Token', 0);
