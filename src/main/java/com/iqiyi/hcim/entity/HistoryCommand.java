/*
 * Turns history records from JSON into command entries. Each entry holds a business tag plus
 * either a parsed command or the raw content text. For the "qim" protocol the content goes through
 * CloudProtoMessageParser with the given key, and the result is kept only when it is a
 * BaseCommand; in every other case the raw string is kept. fillList applies fill to each array
 * element in order.
 */
package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.connector.CloudProtoMessageParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryCommand {
    static final String PROTOCOL_QIM = "qim";

    private String mBusiness;
    private BaseCommand mBaseCommand;
    private String mContent;

    /**
     * When content is present, exactly one of baseCommand and content ends up set; a "qim" record
     * that parses to a plain BaseMessage, for instance, keeps the raw text. When the key is
     * missing or null, both stay null.
     */
    public static HistoryCommand fill(JSONObject jsonObject, String protocol, String aesKey) {
        HistoryCommand command = new HistoryCommand();
        if (!jsonObject.isNull("content")) {
            String content = jsonObject.optString("content");
            if (PROTOCOL_QIM.equals(protocol)) {
                BaseMessage baseMessage = CloudProtoMessageParser.parse(content, aesKey);
                if (baseMessage instanceof BaseCommand) {
                    command.setBaseCommand((BaseCommand) baseMessage);
                }
            }

            if (command.getBaseCommand() == null) {
                command.setContent(content);
            }
        }
        if (!jsonObject.isNull("business")) {
            command.setBusiness(jsonObject.optString("business"));
        }
        return command;
    }

    /**
     * Returns null for a null array and an empty list for an empty one; each array index maps one
     * to one onto the result.
     */
    public static List<HistoryCommand> fillList(JSONArray jsonArray, String protocol, String aesKey) {
        if (jsonArray == null) {
            return null;
        }
        List<HistoryCommand> commands = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            commands.add(fill(jsonArray.optJSONObject(i), protocol, aesKey));
        }
        return commands;
    }

    private void setBaseCommand(BaseCommand baseCommand) {
        mBaseCommand = baseCommand;
    }

    private void setContent(String content) {
        mContent = content;
    }

    public BaseCommand getBaseCommand() {
        return mBaseCommand;
    }

    public String getBusiness() {
        return mBusiness;
    }

    public String getContent() {
        return mContent;
    }

    public HistoryCommand setBusiness(String business) {
        mBusiness = business;
        return this;
    }
}
