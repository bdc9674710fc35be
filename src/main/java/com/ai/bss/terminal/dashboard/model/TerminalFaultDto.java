package com.ai.bss.terminal.dashboard.model;

/**
 * 各类终端的故障数量
 */
public class TerminalFaultDto extends TerminalTypeCountDto {
}
