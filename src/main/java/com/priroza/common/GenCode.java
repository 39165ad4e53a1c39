/*
 * Generates source files from FreeMarker templates for a VirtualGrid. generate walks every .ftl
 * file under the web real path's ../template folder and renders it with the grid as g and a
 * VirtualGridExt as e. It writes each result under ../build at the mirrored path. VirtualGridExt
 * derives and caches the module, class and entity names that fill the _Module_ and _Class_
 * placeholders in those paths.
 */
package com.priroza.common;

import com.priroza.common.cache.CodeHelper;
import com.priroza.common.entity.VirtualGrid;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateExceptionHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 代码生成器.
 */
public class GenCode {
    private Log log = LogFactory.getLog(GenCode.class);

    private VirtualGrid grid;

    public GenCode(VirtualGrid grid) {
        this.grid = grid;
    }

    public void generate() throws Exception {
        Map<String, Object> root = new HashMap<String, Object>();
        root.put("g", grid);
        VirtualGridExt e = new VirtualGridExt(grid);
        root.put("e", e);
        Configuration cfg = new Configuration();
        String dir = CodeHelper.getWebConfig("realPath");
        log.debug(dir);
        // realPath must end with a separator, since ../template is appended to it without one.
        File templateDir = new File(dir + "../template");
        cfg.setDirectoryForTemplateLoading(templateDir);
        cfg.setObjectWrapper(new DefaultObjectWrapper());
        cfg.setEncoding(Locale.CHINESE, "UTF-8");
        // With this handler a template error does not stop the run; processing goes on and the
        // file is still written.
        cfg.setTemplateExceptionHandler(TemplateExceptionHandler.IGNORE_HANDLER);
        Iterator<File> it = FileUtils.iterateFiles(templateDir, new String[]{"ftl"}, true);
        File file;
        while (it.hasNext()) {
            file = it.next();
            // Template loading is pointed at each file's own folder so that getTemplate can find
            // the file by its bare name.
            cfg.setDirectoryForTemplateLoading(file.getParentFile());
            Template template = cfg.getTemplate(file.getName(), Locale.CHINESE, "UTF-8");
            String outputDir = file.getAbsolutePath();
            // Example: .../template/_Module_/_Class_Action.java.ftl, with module sys and class
            // UserRole, yields dir/../build/sys/UserRoleAction.java. The 8 skips the word
            // template, and cutting at the last dot drops .ftl.
            outputDir = outputDir.substring(outputDir.indexOf("template") + 8);
            outputDir = outputDir.replace("_Module_", e.getModuleName());
            String outputName = dir + "../build" + outputDir;
            outputName = outputName.substring(0, outputName.lastIndexOf("."));
            outputName = outputName.replace("_Class_", e.getClassName());
            // The parent folder is created first so that FileOutputStream can open the file; an
            // existing file at that path is overwritten.
            FileUtils.forceMkdir(new File(outputName.substring(0, outputName.lastIndexOf(File.separator))));

            OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(outputName), "UTF-8");
            PrintWriter out = new PrintWriter(new BufferedWriter(osw));
            try {
                template.process(root, out);
            } finally {
                out.close();
                osw.close();
            }
        }
    }

    public class VirtualGridExt {
        private VirtualGrid grid = null;

        private String moduleName;

        private String className;

        private String entityName;

        public VirtualGridExt(VirtualGrid grid) {
            this.grid = grid;
        }

        public String getModuleName() {
            // Derived once and cached, e.g. the code sys.user gives sys; a code that splits into
            // no parts is used whole.
            if (moduleName == null) {
                String[] codes = grid.getView().getCode_().split("\\.");
                if (codes == null || codes.length < 1) {
                    moduleName = grid.getView().getCode_();
                } else {
                    moduleName = codes[0];
                }
            }
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public String getClassName() {
            if (className == null) {
                className = grid.getEditForm().getView().getTable_name();
                // Example: t_user_role is cut after its first underscore to user_role. Each later
                // underscore is removed and the next letter is upper-cased, giving userRole, and
                // the first letter is raised to give UserRole.
                className = className.substring(className.indexOf("_") + 1);
                className = className.toLowerCase();
                int i = -1;
                // turn snake_case into camelCase
                while ((i = className.indexOf("_")) >= 0) {
                    className = className.replaceFirst("_", "");
                    if (i < className.length())
                        className = className.substring(0, i) + className.substring(i, i + 1).toUpperCase() + className.substring(i + 1);
                }
                className = className.substring(0, 1).toUpperCase() + className.substring(1);
            }
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getEntityName() {
            if (entityName == null) {
                // Built from getClassName by lowering the first letter, e.g. UserRole gives
                // userRole; setters called before the first get replace the derived values.
                String className = getClassName();
                entityName = className.substring(0, 1).toLowerCase() + className.substring(1);
            }
            return entityName;
        }

        public void setEntityName(String entityName) {
            this.entityName = entityName;
        }
    }
}
