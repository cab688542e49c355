package io.dcloud.common.webapp;

import io.dcloud.common.DHInterface.BaseMgr;
import io.dcloud.common.DHInterface.IMgr;
import io.dcloud.common.adapter.util.MessageHandler;

import java.util.ArrayList;

class ScriptCommands {
    BaseMgr mgr = null;
    
    ScriptCommands(BaseMgr mgr) {
        this.mgr = mgr;
    }
    
    class Command {
        String action;
        String argument;
    }
    
    /**
     * 解析内置协议语句，每句之间用回车换行符或空格、TAB分隔开
     * @param schema
     */
    private ArrayList<Command> parseCommands(String schema) {
        ArrayList<Command> cs = new ArrayList<Command>(1);
        String commands;
        int index = schema.indexOf("snc:");
        if (index  == 0) {
            commands = schema.substring("snc:".length());
        } else {
            commands = schema;
        }
        commands = commands.trim();
        int length = commands.length();
        int start = 0, end = 0;
        char ch;
        ArrayList<String> argsArray = new ArrayList<String>();
        while(end < length) {
            ch = commands.charAt(end);
            end += 1;
            // 命令名后遇空白即分隔，参数只在换行处结束
            if (end == length || ((isWhitespace(ch) && argsArray.size() % 2 == 0) || isLineBreak(ch))) {
                String a = commands.substring(start, end).trim();
                if (!"".equals(a)) {
                    argsArray.add(a);
                    start = end;
                }
            }
        }
        String action;
        String argument;
        Command c;
        length = argsArray.size();
        for (int i = 0; i + 1 < length; i += 2) {
            action = argsArray.get(i);
            argument = argsArray.get(i + 1);
            c = new Command();
            c.action = action;
            c.argument = argument;
            cs.add(c);
        }
        return cs;
    }
    
    /**
     * 处理解析到的命令行
     * @param schema
     */
    void handleCommands(final String schema) {
        MessageHandler.post(new MessageHandler.Task() {
            @Override
            public void execute(Object pArgs) {
                ArrayList<Command> commands = parseCommands(schema);
                String arg;
                IMgr.MgrType mid = null;
                for (Command command : commands) {
                    arg = command.argument;
                    if ("update".equals(command.action)) {
                        if ("all".equals(arg)) { // snc:update all
                            mid = IMgr.MgrType.WindowMgr;
                            mgr.dispatchEvent(mid, 13, null);
                        } else if ("current".equals(arg)) { // snc:update current
                            mid = IMgr.MgrType.WindowMgr;
                            mgr.dispatchEvent(mid, 12, null);
                        } else {
                            mgr.dispatchEvent(IMgr.MgrType.WindowMgr, 14, arg);
                        }
                    } else if ("script".equals(command.action)) {
                        if ("restart".equals(arg)) { // snc:script restart
                            mid = IMgr.MgrType.AppMgr;
                            mgr.dispatchEvent(mid, 3, "snc:CID");
                        } else if ("debugRefresh".equals(arg)) { // snc:script debugRefresh
                            mid = IMgr.MgrType.AppMgr;
                            mgr.dispatchEvent(mid, 27, null);
                        }
                    }
                }
            }
        }, null);
    }
    
    boolean isLineBreak(char c) {
        return c == '\r' || c =='\n';
    }
    
    boolean isWhitespace(char c) {
        return c == '\t' || c == '\u000b' || c == '\u000c' || c == ' ' || c == '\u00a0' || c == '\u3000';
    }
}
