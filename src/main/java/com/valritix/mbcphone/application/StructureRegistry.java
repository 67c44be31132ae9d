package com.valritix.mbcphone.application;

import android.content.ContentValues;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.SparseArray;

import app.resources.ArrayRes;
import com.valritix.mbcphone.database.DatabaseHelper;
import com.valritix.mbcphone.database.DocumentsDBProvider;
import com.valritix.mbcphone.structures.CategoryNode;
import com.valritix.mbcphone.structures.ColumnType;
import com.valritix.mbcphone.structures.ReferenceTable;
import com.valritix.mbcphone.structures.StructureField;
import util.ValueParser;
import com.valritix.mbcphone.xml.parser.StructureXmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

/**
 * Loads structure XML from assets, links each structure to its parent through the description
 * field, and creates the database tables.
 */
public final class StructureRegistry {

    /**
     * Ассоциативный массив загруженных структур
     */
    public HashMap<String, CategoryNode> structures;

    /**
     * Массив и названия структур ассоциированных с типом объекта,
     * по запросу.
     */
    public SparseArray<String> structureNames;

    public DocumentsDBProvider documentsProvider;

    public DatabaseHelper databaseHelper;
    public SQLiteDatabase database;

    /**
     * Выполняет копирование данных из{@code tab} в {@code master}.
     * @param master Родительский элемент куда нужно скопировать данные.
     * @param tab Ссылка на элемент, из которого будут скопированы данные.
     */
    public static void mergeInto(CategoryNode master, CategoryNode tab) {
        if (tab == null || master.expanded)
            return;
        if (tab.parent != null) {
            // The arguments are reversed on purpose: tab is filled from its parent before it is
            // copied into master.
            mergeInto(tab, tab.parent);
        }

        // Merge attributes
        for (final String code : (Set<String>) tab.attributes.keySet()) {
            StructureField field = (StructureField) tab.attributes.get(code);
            master.attributes.put(code, field);
        }

        // Merge labelsByKey
        for (final String code : (Set<String>) tab.labelsByKey.keySet()) {
            // Добавляем список в мастер
            ArrayList masterLabels = (ArrayList) master.labelsByKey.get(code);
            ArrayList tabLabels = (ArrayList) tab.labelsByKey.get(code);
            if (tabLabels != null) {
                if (masterLabels != null) {
                    masterLabels.addAll(tabLabels);
                } else {
                    master.labelsByKey.put(code, tabLabels);
                }
            }
        }

        // Merge childrenByIndex
        for (int i=0; i < tab.childrenByIndex.size(); ++i) {
            int key = tab.childrenByIndex.keyAt(i);
            // Добавляем список в мастер
            ArrayList masterChildren = (ArrayList) master.childrenByIndex.get(key);
            ArrayList tabChildren = (ArrayList) tab.childrenByIndex.get(key);
            if (tabChildren != null) {
                if (masterChildren != null) {
                    masterChildren.addAll(tabChildren);
                } else {
                    master.childrenByIndex.put(key, tabChildren);
                }
            }
        }

        // Merge flags
        for (final String key : (Set<String>) tab.flags.keySet()) {
            // Добавляем список в мастер
            ArrayList masterFlags = (ArrayList) master.flags.get(key);
            ArrayList tabFlags = (ArrayList) tab.flags.get(key);
            if (tabFlags != null) {
                if (masterFlags != null) {
                    masterFlags.addAll(tabFlags);
                } else {
                    master.flags.put(key, tabFlags);
                }
            }
        }

        // Merge tables
        String masterName = master.table.name;
        String tabName = tab.table.name;

        if (masterName == null || masterName.length() <= 0) {
            if (tabName != null  && tabName.length() > 0)
                master.table.name = tabName;
        } else if (tabName != null && tabName.length() > 0) {
            // Both names are kept, parent first: parent "A" and master "B" give "A, B".
            master.table.name = tabName + ", " + masterName;
        }

        // Линейно связываем наследуемые узлы
        master.expanded = true;
    }

    /**
     * Загружает структуру из xml файла и создает ее узел.
     *
     * @param fileName Имя файла xml структуры.
     * @return Корневой узел дерева разобранной структуры.
     */
    public static CategoryNode loadStructure(String fileName) {
        CategoryNode result = null;
        final String srcPath = "dynamic_structures";
        final String path = srcPath + "/" + fileName;

        try {
            // Инициализация парсера
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            StructureXmlParser parserHandler = new StructureXmlParser();
            AssetManager am = MBSClient.getAppContext().getAssets();
            InputStream oStream = am.open(path);
            parser.parse(oStream, parserHandler); // Парсим таблицу
            result = parserHandler.parsed; // Получаем разобранную структуру
        } catch (Exception ex) {
            Log.e("StructureRegistry", "Cannot load structure " + path, ex);
        }
        return result;
    }

    /**
     * Инициализирует таблицу БД для хранения данных структуры/справочника.
     * @param oStructure Корневой объект структуры.
     */
    public final void initializeTable(CategoryNode oStructure) {
        // Создаем таблицу
        boolean createdNewTable = databaseHelper.createTable(this.database, oStructure.table);
        if (createdNewTable) {
            ReferenceTable oTable = oStructure.table;
            if (oTable.rows != null && oTable.rows.size() > 0) {
                // Создаем данные по умолчанию
                final ContentValues args = new ContentValues();
                for (String cCode: (Set<String>) oStructure.attributes.keySet())
                {
                    StructureField oField = (StructureField) oStructure.attributes.get(cCode);
                    String value = oField.getValue();
                    ColumnType fieldType = oField.fieldKind;
                    if (value == null || fieldType == null)
                        continue;
                    switch (fieldType) {
                        case INTEGER: {
                            // Целое
                            Integer lValue = ValueParser.parseIntOrDefault(value, 0);
                            args.put(cCode, lValue);
                            break;
                        }
                        case NUMERIC: {
                            // Длинное целое
                            Long iValue = ValueParser.parseLongOrDefault(value, 0L);
                            args.put(cCode, iValue);
                            break;
                        }
                        case REAL: {
                            // Двойное вещественное
                            Double fValue = ValueParser.parseDoubleOrDefault(value, 0.0);
                            args.put(cCode, fValue);
                            break;
                        }
                        case TEXT: {
                            args.put(cCode, value);
                            break;
                        }
                    }
                }
                databaseHelper.fillDefaultData(
                    database, oTable, args);
            }
        }
    }

    /**
     * Возвращает структуру объекта по ее названию в качестве параметра.
     * <p>Если структура с заданным названием не содержится в системе, то происходит
     * разбор файла и внедрение дерева узлов в ассоциативный массив.</p>
     * <p>В случае, если тип структуры, объект которой запрашивается наследуется
     * и если для нее определена таблица в базе данных, то производится
     * инициализация таблицы.</p>
     *
     * @param structureName Искомое имя структуры (например: "InvoiceGoods").
     * @return Дерево узлов со сложной внутренней структурой.
     */
    public final CategoryNode getStructure(String structureName) {
        // Проверяем наличие структуры в ассоциативном массиве
        CategoryNode oStructure = null;
        Collection<CategoryNode> values = structures.values();
        for (CategoryNode record: values) {
            if (record.name.equalsIgnoreCase(structureName)) {
                oStructure = record;
                break;
            }
        }

        // Если структура небыла найдена в массиве, то разбираем xml файл и заносим данные
        if (oStructure == null && structureName != null)
        {
            oStructure = loadStructure(structureName + ".xml");
            if (oStructure == null)
                return null;
            // The structure is registered before the parent lookup, so a recursive lookup of this
            // name finds it instead of loading it again.
            structures.put(oStructure.name, oStructure);

            Integer result = ValueParser.parseOptionalInt(oStructure.type, null);
            if (result != null)
                structureNames.put(result, oStructure.name);

            // Ищем у текущей структуры родительский элемент
            oStructure.parent = getStructure(oStructure.description);

            // Реверсируем заносим данные из родительских узлов
            mergeInto(oStructure, oStructure.parent);

            // Инициализация таблицы данной структуры
            // (Если записей в базе данных для данной таблицы небыло, то создаем)
            if (oStructure.table.code != null)
                initializeTable(oStructure);

            // Хардкод для меток документов.
            if (oStructure.code.equals("document")) {
                // For "document" structures, the merged flags, labels and children are written to
                // the documents provider as mappings.
                documentsProvider.dumpCategoryStatusDocMapping(oStructure.name, oStructure.flags);
                documentsProvider.dumpPageCategoryDocMapping(oStructure.name, oStructure.labelsByKey);
                documentsProvider.dumpStatusActionDocMapping(oStructure.name, oStructure.childrenByIndex);
            }
        }

        return oStructure;
    }

    /**
     * The base and parametric lists load only on the first call; the named structures below go
     * through getStructure each time, and that loads only those still missing.
     */
    public final void loadAllStructures() {
        if (structures == null) {
            structures = new HashMap<>();
            // Загрузка всех базовых структур
            String[] structuresList = MBSClient.getAppContext().
                getResources().getStringArray(ArrayRes.BaseStructures);
            for (String xmlName: structuresList) {
                CategoryNode oStructure = loadStructure(xmlName + ".xml");
                if (oStructure == null)
                    continue;
                structures.put(oStructure.name, oStructure);
                // Маппинг индекса типа и узла
                Integer sType = ValueParser.parseOptionalInt(oStructure.type, null);
                if (sType != null)
                    structureNames.put(sType, oStructure.name);
            }

            structuresList = MBSClient.getAppContext().
                getResources().getStringArray(ArrayRes.ParametricStructures);
            for (String xmlName: structuresList) {
                CategoryNode oStructure = loadStructure(xmlName + ".xml");
                if (oStructure == null)
                    continue;
                // Добавляем в ассоциативный массив
                structures.put(oStructure.name, oStructure);
                // Маппинг индекса типа и узла
                Integer sType = ValueParser.parseOptionalInt(oStructure.type, null);
                if (sType != null)
                    structureNames.put(sType, oStructure.name);
            }
            // Ассоциируем узлы
            ArrayList<String> keys = new ArrayList<>(structures.keySet());
            String[] sKeys = new String[keys.size()];
            // Keys are copied into an array because keys is changed inside the loop.
            sKeys = keys.toArray(sKeys);

            for (String oName: sKeys)
            {
                CategoryNode oStructure = structures.get(oName);
                CategoryNode parent = structures.get(oStructure.description);
                // Any structure that serves as a parent is removed from keys, so only the leaf
                // structures are merged below; parents are filled in through mergeInto's
                // recursion.
                if (parent != null)
                    keys.remove(parent.name);
                oStructure.parent = parent;
            }
            // Получаем главный узел
            for (String oName: keys) {
                CategoryNode oStructure = structures.get(oName);
                mergeInto(oStructure, oStructure.parent);
                // Инициализируем структуры с атрибутом
                if (oStructure.table.code != null)
                    initializeTable(oStructure);
            }
        }

        // Выполняем загрузку всех остальных
        getStructure("CancellationRequest"); // Хранение данных по запросам на отзыв
        getStructure("Branches"); // Хранение данных филиалах
        getStructure("Customers"); // Хранение данных о контрагентах
        // Структуры больших документов.
        getStructure("InvoiceGoods"); // Хранение данных о ТОВАРНОЙ НАКЛАДНОЙ.
        getStructure("InvoiceNds"); // Хранение данных о СЧЕТЕ-ФАКТУРЕ.
        getStructure("PaymentOrder"); // Хранение данных о ПЛАТЕЖНОМ ПОРУЧЕНИИ.
        getStructure("FreeDocFromBank"); // Хранение данных о СВОБОДНОМ СООБЩЕНИИ ОТ БАНКА.
        getStructure("FreeDocToBank"); // Хранение данных о СВОБОДНОМ СООБЩЕНИИ В БАНК.
        getStructure("DocumentAttachment");
        getStructure("Bill"); // Хранение данных о СЧЕТЕ НА ОПЛАТУ.
        getStructure("ActOfAcceptance"); // Хранение данных о АКТЕ ОБ ОКАЗАНИИ УСЛУГ.
        getStructure("StatementDistribution");
        getStructure("Goods"); // Хранение данных о ТОВАРАХ.

        // Структуры операций по корпоративным картам
        // Заявка на блокировку карты
        getStructure("BlockCorpCardPetition");
        getStructure("CorpCard");
        getStructure("CorpCardOperation");
        // Заявка на разблокировку карты
        getStructure("UnblockCorpCardPetition");
        // Заявка на замену (перепуск)
        getStructure("ReissueCorpCardPetition");
        // Заявка на использование карты за рубежом
        getStructure("UsingAbroadCorpCardPetition");
        getStructure("RestrictionItem");
        getStructure("FilingItem");
        getStructure("CorpCardLimit");
        // Заявка на изменение лимита
        getStructure("ChangeLimitCorpCardPetition");

        // Прочие операции
        getStructure("ZHKUPayment");
        getStructure("CurTransfer");
        getStructure("CurConversion");

        // Заявка на выпуск карты
        getStructure("IssueCorpCardPetition");
        getStructure("InvestmentDeal");

        getStructure("IssueDepositPetition");
        getStructure("IssueNsoPetition");
        getStructure("ReferencePetition");
        getStructure("OneTimeService");

        // Операции по кредитованию
        getStructure("IssueCreditPetition");
        getStructure("CreditDocs");
        getStructure("CreditTerms");
        getStructure("CreditContract");

        getStructure("Address");

        // Заявление на открытие дополнительного счета
        getStructure("IssueAdditionalAccountPetition");

        // Документы от банка.
        getStructure("DocFromBank");

        // Заявление на подключение сервиса
        getStructure("EnableServicePetition");
        getStructure("CreateQRCodePetition");
        getStructure("SbpPayment");
        getStructure("SbpBackPayment");

        // Заявление на перевыпуск строкового ключа ПУЦ
        getStructure("ReissuePCKeyPetition");

        // СБП B2B
        getStructure("CreateQRCodeB2BPetition");
        getStructure("SbpB2BPayment");
    }

    /**
     * See {@link #getStructure(String)}.
     */
    public final CategoryNode getPrototype(String structureName) {
        return getStructure(structureName);
    }
}
