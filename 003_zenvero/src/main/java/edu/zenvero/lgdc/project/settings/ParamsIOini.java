package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.ParSecDescriptor;
import edu.zenvero.lgdc.project.ParamDesc;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ini4j.Ini;
import org.ini4j.Profile;

/**
 * Syntax of INI-File: [section] <br>
 * param_name=value or param_name value<br>
 * comment ${separator}; and ${separator}# where separator is one
 * of the following 0,(spaces)
 * Section starts sign is [; Section ends sign is ].<br>
 * Wrong names will be deleted, missed ones will be added with default values.
 */
public class ParamsIOini implements ParamsIO {
    /**
     * Keyed by section name. Every value must also implement Settings, because get() and put()
     * cast it.
     */
    private final Map<String, ParSecDescriptor> parSecDescriptors;
    private Ini ini;
    private File file;

    // Информация о переименованных параметрах: секция (имя) -> параметры (новое имя и значение).
    // Нужна для задания переименованным параметрам их прежних значений при чтении файла.
    private transient Map<String, Map<String, String>> changedNameParameters = new HashMap<>();

    /**
     * Stays false until get() has pushed the loaded values into the Settings objects, so save()
     * during construction writes only the Ini content.
     */
    private transient boolean paramsAcquired;// set at get() to true


    /**
     * Reads the ini-file; if it is absent, default values will be used.
     * Compares the file content and the descriptors. If the file contains a name which
     * isn't present in the descriptors, it will be deleted or renamed (warning in console will appear),
     * if the file lacks a parameter, it will be added with its default value.
     * If any name has been deleted or renamed, the file is saved again.
     * @param parSecDescriptors
     * @param filename
     */
    public ParamsIOini(Map<String, ParSecDescriptor> parSecDescriptors, String filename){
        this.parSecDescriptors = parSecDescriptors;

        File file = new File(filename);
        this.file = file;
        // A missing file, or a directory with that name, starts from an empty Ini, and defaults
        // fill it below.
        if (!file.isFile()){
            Console.showMsg("ini-file doesn't exist. Default values will be used.");
            ini = new Ini();
        } else {
            try {
                ini = new Ini(file);
            } catch (IOException e) {
                e.printStackTrace();
                ini = new Ini();
            }
        }

        // Order matters. Unknown and renamed entries are removed first. Defaults then fill every
        // missing name, including the new names of renamed parameters. Finally the remembered old
        // values overwrite those defaults.
        boolean allNamesAreKnown = checkForUnknownName();
        addDefaultValues();
        setValuesForRenamedParams();
        // The file is rewritten only when something was deleted or renamed; a file that merely
        // lacks parameters is not saved here.
        if (allNamesAreKnown == false){
            save();// Изменения формата должны сохраниться.
        }

        // checkForUnknownName and setValuesForRenamedParams must not run after this point, as they
        // would dereference the null map.
        changedNameParameters = null;// больше не нужны.
        get();
    }

    /**
     * Syntax of INI-File: [section] <br>
     * param_name=value or param_name value<br>
     * comment - @separator;(spaces), where separator is one
     * of the following 0,(spaces)
     * Section starts sign is [; Section ends sign is ].
     * @param parSecDescriptors
     * @param is InputStream
     */
    public ParamsIOini(Map<String, ParSecDescriptor> parSecDescriptors, InputStream is) {
        this.parSecDescriptors = parSecDescriptors;

        // Here no unknown names are removed, no renames are applied and file stays null, so save()
        // works only for instances built from a filename.
        try {
            ini = new Ini(is);
        } catch (IOException e) {
            e.printStackTrace();
            ini = new Ini();
        }
        addDefaultValues();
        get();
    }

    /**
     * A descriptor that does not implement Settings fails here with ClassCastException.
     */
    private void get(){
        for (ParSecDescriptor settings: parSecDescriptors.values()){
            ((Settings) settings).getFrom(this);
        }
        paramsAcquired = true;
    }

    private void put(){
        for (ParSecDescriptor settings: parSecDescriptors.values()){
            ((Settings) settings).putTo(this);
        }
    }

    public ParSecDescriptor getParSecDescriptor(String sectionName){
        return parSecDescriptors.get(sectionName);
    }

    public boolean equals(Object obj){
        if (obj == this) return true;
        // Equal only with the same descriptors and the same sections holding the same key-value
        // entries.
        if ((obj == null) || obj.getClass() != this.getClass()) return false;

        ParamsIOini paramsIO = (ParamsIOini) obj;
        if (!parSecDescriptors.equals(paramsIO.parSecDescriptors)) return false;
        return ini.entrySet().equals(paramsIO.ini.entrySet());
    }

    /**
     * Copies every parameter of the section from params, overwriting equal names. The section must
     * exist in both, which addDefaultValues ensures for every descriptor name.
     */
    public void fill(String sectionName, ParamsIOini params){
        Profile.Section m1 = ini.get(sectionName);
        Profile.Section m2 = params.ini.get(sectionName);

        for (String nameParam: m2.keySet()){
            m1.put(nameParam, m2.get(nameParam));
        }
    }

    /**
     * Collects the processing options of all section descriptors.
     * @return Returns a new map which contains pairs: [name of section], [map of name and value of processing parameters];
     * sections without processing options are skipped.
     */
    public Map<String, Map<String, String>> getProcessingOptions(){
        Map<String, Map<String, String>> processingOptions = new HashMap<>();
        Collection<ParSecDescriptor> parSecs = parSecDescriptors.values();
        for (ParSecDescriptor parSecDescriptor: parSecs){
            Map<String, String> nameValPairs = parSecDescriptor.getProcessingOptions(this);
            if (!nameValPairs.isEmpty()){
                // Keyed by the descriptor's own name, not by the map key it is stored under.
                processingOptions.put(parSecDescriptor.getName(), nameValPairs);
            }
        }
        return processingOptions;
    }

    /**
     * Checks for unknown sections and parameters, and deletes them.
     * Unknown parameters which the descriptor can rename are remembered with their values.
     * Warnings will be shown if unknown names will be found
     * (it is useful for removal of unused values from ini-file).
     * @return true if all names are known
     */
    private boolean checkForUnknownName() {
        boolean allNamesAreKnown = true;
        // Removal goes through the iterators, which edit the Ini while it is being walked.
        Iterator<String> iterSections = ini.keySet().iterator();
        while (iterSections.hasNext()){
            String sectionName = iterSections.next();
            ParSecDescriptor parSecDescriptor = parSecDescriptors.get(sectionName);
            if (parSecDescriptor == null){
                Console.showError("Section [" + sectionName + "] found in ini-file is unknown, will be deleted.");
                iterSections.remove();
                allNamesAreKnown = false;
                continue;
            }

            Map<String, ParamDesc> parameters = parSecDescriptor.getParamsDescriptor();
            Profile.Section section = ini.get(sectionName);
            Iterator<String> iterParams = section.keySet().iterator();
            while (iterParams.hasNext()){
                String paramName = iterParams.next();
                if (parameters.get(paramName) == null){
                    // A non-null result means rename. The old value is stored under the new name
                    // and applied after the defaults. If two old names map to the same new name,
                    // the one iterated last wins.
                    String newParamName =  parSecDescriptor.paramRenameHook(paramName);
                    if (newParamName == null){
                        // удалить параметр. сообщение.
                        Console.showWarn("Parameter " + paramName + " of section [" + sectionName + "] found in ini-file is unknown, will be deleted.");
                    } else {
                        // сообщение.
                        // переименовать параметр.
                        Console.showWarn("The name of parameter " + paramName + " of section [" + sectionName + "] will be changed to " + newParamName);
                        changedNameParameters.putIfAbsent(sectionName, new HashMap<>());
                        Map<String, String> paramsMap = changedNameParameters.get(sectionName);
                        // Read before iterParams.remove() below deletes the entry.
                        paramsMap.put(newParamName, section.get(paramName));
                    }
                    iterParams.remove();
                    // Renames also count as unknown names, so the file is rewritten with the new
                    // name.
                    allNamesAreKnown = false;
                }
            }
        }
        return allNamesAreKnown;
    }

    /**
     * Adds missing sections and parameters:
     * if user missed parameter in the ini-file, that parameter
     * will get its default value from the descriptor.
     */
    private void addDefaultValues() {
        for (String sectionName: parSecDescriptors.keySet()) {
            Map<String, ParamDesc> paramsMap = parSecDescriptors.get(sectionName).getParamsDescriptor();
            Profile.Section section = ini.get(sectionName);
            if (section == null) {
                ini.add(sectionName);
                section = ini.get(sectionName);
            }
            for (String paramName : paramsMap.keySet()){
                // Only absent names get the default; existing values are never replaced.
                if (section.get(paramName) == null){
                    ParamDesc paramDesc = paramsMap.get(paramName);
                    section.put(paramName, String.valueOf(paramDesc.defaultValue));
                }
            }
        }
    }

    /**
     * Переносит данные, которые относятся к переименованным параметрам.
     */
    private void setValuesForRenamedParams() {
        Set<String> keySet = changedNameParameters.keySet();// ключи == имена секций.
        for (String sectionName: keySet){
            Map<String, String> paramValues = changedNameParameters.get(sectionName);
            Set<String> paramKeySet = paramValues.keySet();// ключи == имена параметров.
            // The section exists, because only sections with a descriptor are remembered and those
            // are never removed.
            Profile.Section section = ini.get(sectionName);
            for (String paramName: paramKeySet){
                section.put(paramName, paramValues.get(paramName));
            }
        }
    }

    /**
     * Saves Ini in the file
     */
    public void save() {
        // Before get() has run, the Ini itself is what gets written. Afterwards the current values
        // are first pulled from the Settings objects via putTo.
        if (paramsAcquired) {// it is possible, that paramsAcquired still false (before acquiring actual values).
            put();
        }
        try {
            // The delete result is ignored. An IOException is only printed, so callers are never
            // told that saving failed.
            file.delete();
            ini.store(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws IllegalArgumentException rather than returning null for a missing section or
     * parameter.
     */
    public String get(String sectionName, String paramName){
        Profile.Section section = ini.get(sectionName);
        // Profile.Section - table of key-value
        if (section == null){
            throw new IllegalArgumentException("unknown section: " + sectionName);
        }
        String paramValue = section.get(paramName);
        if (paramValue == null){
            throw new IllegalArgumentException("unknown parameter " + paramName + " for section: " + sectionName);
        }
        return paramValue;
    }

    /**
     * Names are checked against the descriptors, not the Ini, so only described parameters can be
     * written. A missing section is created.
     */
    public void put(String sectionName, String paramName, String paramValue){
        ParSecDescriptor parSecDescriptor = parSecDescriptors.get(sectionName);
        Map<String, ParamDesc> paramDescMap = parSecDescriptor == null ? null : parSecDescriptor.getParamsDescriptor();

        if (paramDescMap == null){
            throw new IllegalArgumentException("unknown section name, " + sectionName);
        }
        ParamDesc paramDesc = paramDescMap.get(paramName);

        if (paramDesc == null){
            throw new IllegalArgumentException("unknown parameter " +
                    paramName + ", for section name, " +  sectionName);
        }

        Profile.Section section = ini.get(sectionName);
        if (section == null){
            ini.add(sectionName);
            section = ini.get(sectionName);
        }
        section.put(paramName, paramValue);
    }

}
